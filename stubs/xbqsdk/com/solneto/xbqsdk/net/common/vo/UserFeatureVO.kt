// Stand-in for the maker's SDK class UserFeatureVO and its formatFeature extension (com.solneto.xbqsdk.net.common.vo).
package com.solneto.xbqsdk.net.common.vo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A paid feature the account holds until [expireTime] (epoch milliseconds). */
class UserFeatureVO(val feature: String = "", val expireTime: Long = 0) {
    fun isValid(): Boolean = expireTime > System.currentTimeMillis()

    /** The validity alone, e.g. "有效期至 2025-06-30". */
    fun formatSimpleFeature(): String = when {
        !isValid() -> "已过期"
        expireTime - System.currentTimeMillis() > PERMANENT_MILLIS -> "永久有效"
        else -> "有效期至 " + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(expireTime))
    }

    private companion object {
        const val PERMANENT_MILLIS = 50L * 365 * 24 * 3600 * 1000
    }
}

/** The feature's display name (from [nameOf]) and its validity, e.g. "Word编辑器: 有效期至 2025-06-30". */
fun UserFeatureVO.formatFeature(nameOf: (String) -> String): String = nameOf(feature) + ": " + formatSimpleFeature()
