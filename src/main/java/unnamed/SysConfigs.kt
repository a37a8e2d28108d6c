package unnamed

import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the name DocConvertImpl uses. */
object SysConfigs {
    fun value(key: SysConfigEnum): String = UserSession.getConfig(key)
}
