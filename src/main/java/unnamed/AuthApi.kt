package unnamed

import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.common.vo.LoginVO

/**
 * 登录相关 API。
 */
interface AuthApi {
    suspend fun sendCode(phone: String, scene: String): ApiResponse

    suspend fun loginWithPassword(phone: String, password: String): DataResponse<LoginVO>

    suspend fun loginWithCode(phone: String, code: String): DataResponse<LoginVO>

    suspend fun register(phone: String, password: String): ApiResponse

    /**
     * Returns nothing, so callers get no server status for logout.
     */
    suspend fun logout()

    suspend fun bindPhone(phone: String): ApiResponse

    /**
     * Settings come back as a flat map of string keys to string values.
     */
    suspend fun getSettings(): DataResponse<Map<String, String>>
}
