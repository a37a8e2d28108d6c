package unnamed

import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the names HomeFragment uses. */
object StaticCache {
    fun getConfigBoolean(key: SysConfigEnum): Boolean = UserSession.isConfigOn(key)

    fun hasPermFeature(featureName: String): Boolean = UserSession.hasFeature(featureName)
}
