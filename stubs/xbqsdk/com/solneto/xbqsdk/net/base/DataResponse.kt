// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.base.DataResponse (a server call's outcome with data).
package com.solneto.xbqsdk.net.base

class DataResponse<out T>(code: Int = SUCCESS, message: String? = null, val data: T? = null) :
    ApiResponse(code, message) {

    companion object {
        fun <T> success(data: T): DataResponse<T> = DataResponse(SUCCESS, "ok", data)

        fun <T> fail(code: Int, message: String?): DataResponse<T> = DataResponse(code, message, null)
    }
}
