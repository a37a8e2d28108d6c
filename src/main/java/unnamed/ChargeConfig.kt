package unnamed

import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the names PlayVideoActivity uses. */
object ChargeConfig {
    fun isSysConfigOn(key: SysConfigEnum): Boolean = UserSession.isConfigOn(key)

    fun hasFeature(featureName: String): Boolean = UserSession.hasFeature(featureName)
}
