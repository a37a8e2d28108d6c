// Stand-in for the maker's SDK HTTP client: JSON POSTs to XbqSdk.API_BASE_URL + XbqSdk.API_PATH + path.
package com.solneto.xbqsdk.net.base

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.solneto.xbqsdk.XbqSdk
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts a request object as JSON and reads `{"code":0,"message":"ok","data":...}` back. The login
 * token travels in the `token` header. The system property [BASE_URL_PROPERTY], when set, replaces
 * XbqSdk.API_BASE_URL (runs and tests point it at the local stand-in server).
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "xbq.api.base"

    val gson = Gson()
    private val jsonType = MediaType.get("application/json; charset=utf-8")
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun url(path: String): String {
        val base = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: XbqSdk.API_BASE_URL
        return base.trimEnd('/') + "/" + XbqSdk.API_PATH.trim('/') + "/" + path.trimStart('/')
    }

    suspend inline fun <reified T> post(path: String, body: Any?, token: String?): DataResponse<T> =
        post(path, body, token, object : TypeToken<T>() {}.type)

    suspend fun <T> post(path: String, body: Any?, token: String?, dataType: Type): DataResponse<T> =
        withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(url(path))
                    .header("appName", XbqSdk.APP_NAME)
                    .apply { if (token != null) header("token", token) }
                    .post(RequestBody.create(jsonType, gson.toJson(body ?: emptyMap<String, Any>())))
                    .build()
                http.newCall(request).execute().use { response ->
                    val text = response.body()?.string().orEmpty()
                    if (!response.isSuccessful) {
                        return@withContext DataResponse.fail<T>(response.code(), "服务器错误(${response.code()})")
                    }
                    val type = TypeToken.getParameterized(DataResponse::class.java, dataType).type
                    gson.fromJson<DataResponse<T>>(text, type) ?: DataResponse.fail(ApiResponse.FAILURE, "服务器无响应")
                }
            } catch (e: IOException) {
                DataResponse.fail(ApiResponse.FAILURE, "网络连接失败: ${e.message}")
            } catch (e: JsonParseException) {
                DataResponse.fail(ApiResponse.FAILURE, "服务器返回的数据无法识别")
            } catch (e: IllegalArgumentException) {
                DataResponse.fail(ApiResponse.FAILURE, "服务器地址无效: ${e.message}")
            }
        }
}
