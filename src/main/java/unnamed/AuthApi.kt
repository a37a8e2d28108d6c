package unnamed

import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.common.vo.LoginVO

/**
 * 登录相关 API。
 */
interface AuthApi {
    suspend fun sendCode(phone: String, scene: String): ApiResponse

    suspend fun registerAndLogin(phone: String, password: String): DataResponse<LoginVO>

    suspend fun loginWithPassword(phone: String, password: String): DataResponse<LoginVO>

    suspend fun register(phone: String, password: String): ApiResponse

    /**
     * Reloads the logged-in account from the server; returns nothing, so callers get no server status.
     */
    suspend fun refreshLogin()

    suspend fun deleteAccount(phone: String): ApiResponse

    /**
     * Settings come back as a flat map of string keys to string values.
     */
    suspend fun getSettings(): DataResponse<Map<String, String>>
}
