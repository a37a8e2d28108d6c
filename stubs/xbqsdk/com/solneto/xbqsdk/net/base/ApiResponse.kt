// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.base.ApiResponse (result of a server call).
package com.solneto.xbqsdk.net.base

/** A server call's outcome: [code] 0 is success; anything else fails with [message]. */
open class ApiResponse(val code: Int = SUCCESS, val message: String? = null) {
    fun success(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 0
        const val FAILURE = -1

        fun ok(): ApiResponse = ApiResponse(SUCCESS, "ok")

        fun fail(message: String?): ApiResponse = ApiResponse(FAILURE, message)

        fun fail(code: Int, message: String?): ApiResponse = ApiResponse(code, message)
    }
}
