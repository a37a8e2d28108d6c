/*
 * Each call posts to a server path through ApiClient, passing a body and the stored token when one
 * is needed. When a response succeeds and carries a LoginVO, UserSession saves it; a successful
 * deletion or a 401 on refresh clears it.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiClient
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.common.vo.LoginVO

/**
 * AuthApi on the app server. [deleteAccount] deletes the logged-in account once its phone number
 * is typed again (the settings page), and [refreshLogin], called at every start, drops a stored
 * login that the server no longer accepts (else refreshes it).
 */
class AuthApiImpl : AuthApi {
    /** No SMS service exists; accounts use passwords. */
    override suspend fun sendCode(phone: String, scene: String): ApiResponse =
        ApiResponse.fail("暂不支持短信验证码，请使用密码登录")

    override suspend fun register(phone: String, password: String): ApiResponse =
        ApiClient.post<Any>("user/register", Credentials(phone, password), null)

    override suspend fun loginWithPassword(phone: String, password: String): DataResponse<LoginVO> = login(phone, password)

    /**
     * A failed registration comes back as a DataResponse with the same code and message, and no
     * login is tried; a successful one logs in with the same phone and password.
     */
    override suspend fun registerAndLogin(phone: String, password: String): DataResponse<LoginVO> {
        val registered = register(phone, password)
        if (!registered.success()) {
            return DataResponse.fail(registered.code, registered.message)
        }
        return login(phone, password)
    }

    /**
     * The login is saved only when the call succeeds and has data; the response is returned
     * unchanged either way, so callers see the server's failure code.
     */
    private suspend fun login(userName: String, password: String): DataResponse<LoginVO> {
        val response = ApiClient.post<LoginVO>("user/login", Credentials(userName, password), null)
        val vo = response.data
        if (response.success() && vo != null) {
            UserSession.saveLogin(vo)
        }
        return response
    }

    override suspend fun refreshLogin() {
        // With no stored token nothing is sent.
        val token = UserSession.getToken() ?: return
        val response = ApiClient.post<LoginVO>("user/info", null, token)
        val vo = response.data
        if (response.success() && vo != null) {
            UserSession.saveLogin(vo)
        } else if (response.code == NOT_LOGGED_IN) {
            UserSession.clearLogin()
        }
    }

    override suspend fun deleteAccount(phone: String): ApiResponse {
        // Without a token the server is not called, and the caller gets the same 401 code the
        // server uses for a lost login.
        val token = UserSession.getToken() ?: return ApiResponse.fail(NOT_LOGGED_IN, "请先登录")
        val response = ApiClient.post<Any>("user/delete", AccountDto(phone), token)
        if (response.success()) {
            UserSession.clearLogin()
        }
        return response
    }

    override suspend fun getSettings(): DataResponse<Map<String, String>> {
        // The token may be null here, so settings are fetched logged in or out; the map is saved
        // only on success with data.
        val response = ApiClient.post<Map<String, String>>("common/settings", null, UserSession.getToken())
        val settings = response.data
        if (response.success() && settings != null) {
            UserSession.saveConfigs(settings)
        }
        return response
    }

    /**
     * The phone number is sent as userName.
     */
    private class Credentials(val userName: String, val password: String)

    private class AccountDto(val userName: String)

    private companion object {
        const val NOT_LOGGED_IN = 401
    }
}
