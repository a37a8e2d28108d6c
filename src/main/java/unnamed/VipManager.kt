package unnamed

import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the names CollectionPlayListAdapter uses. */
object VipManager {
    fun isSysConfigOn(key: SysConfigEnum): Boolean = UserSession.isConfigOn(key)

    fun hasFeature(featureName: String): Boolean = UserSession.hasFeature(featureName)
}
