// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.common.vo.LoginVO (the logged-in account).
package com.solneto.xbqsdk.net.common.vo

class LoginVO(
    val id: Long = 0,
    val userName: String = "",
    val token: String? = null,
    val userFeatures: List<UserFeatureVO>? = null,
)
