/*
 * Delegates MineViewModel's login and configuration queries to UserSession, one method for each
 * query, with no logic of its own.
 */
package unnamed

import com.solneto.xbqsdk.net.common.vo.LoginVO
import com.solneto.xbqsdk.net.constants.SysConfigEnum

/** UserSession under the names MineViewModel uses. */
object LoginHelper {
    fun isLoggedIn(): Boolean = UserSession.isLoggedIn()

    fun isConfigOn(key: SysConfigEnum): Boolean = UserSession.isConfigOn(key)

    fun currentLogin(): LoginVO? = UserSession.getLogin()

    fun hasFeature(featureName: String): Boolean = UserSession.hasFeature(featureName)
}
