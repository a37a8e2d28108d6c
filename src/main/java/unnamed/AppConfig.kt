package unnamed

import android.content.Context
import com.solneto.xbqsdk.net.common.vo.LoginVO
import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the names AliOssImpl and AboutActivity use. */
object AppConfig {
    fun getConfig(key: SysConfigEnum): String = UserSession.getConfig(key)

    fun getToken(): String? = UserSession.getToken()

    fun getLoginInfo(): LoginVO? = UserSession.getLogin()

    /** The application's `<meta-data android:name=key>` value from the manifest ("QQ", "BEIAN_NO"). */
    fun get(context: Context, key: String): String = UserSession.metaData(context, key)
}
