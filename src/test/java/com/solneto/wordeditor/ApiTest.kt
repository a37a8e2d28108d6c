package com.solneto.wordeditor

import com.solneto.wordeditor.ui.LoginActivity
import com.solneto.wordeditor.ui.LoginFragment
import com.solneto.xbqsdk.net.common.vo.LoginVO
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubserver.StubServerProcess
import unnamed.AppConfig
import unnamed.StaticCache
import unnamed.UserSession

/** The app's AuthApi implementation against the stand-in server, and the login and settings store. */
class ApiTest : AppTest() {
    @Test
    fun loginKeepsTheAccountAndTheServerSettingsReachTheStore() {
        val user = loginNewUser()
        assertEquals(user, UserSession.getLogin()!!.userName)
        assertNotNull(AppConfig.getToken())
        // getSettings stores the server's settings, which the lines below read back.
        runBlocking { assertTrue(component.authApi.getSettings().success()) }
        assertEquals("wordeditor", AppConfig.getConfig(SysConfigEnum.ALIOSS_BUCKET_NAME))
        assertTrue(StaticCache.getConfigBoolean(SysConfigEnum.IS_CHARGE))
    }

    @Test
    fun refreshTakesAGrantedFeatureAndDropsALoginTheServerRefuses() {
        val user = loginNewUser()
        assertFalse(StaticCache.hasPermFeature("WORD_EDITOR"))
        // Only the server changes here, and hasFeature still reads the stored login until the
        // refresh.
        StubServerProcess.grantFeature(user, "WORD_EDITOR", 30)
        runBlocking { component.authApi.refreshLogin() }
        assertTrue(StaticCache.hasPermFeature("WORD_EDITOR"))

        // A stored login whose token the server doesn't know, so the refresh must drop it.
        UserSession.saveLogin(LoginVO(1, user, "no-such-token"))
        runBlocking { component.authApi.refreshLogin() }
        assertFalse(UserSession.isLoggedIn())
    }

    @Test
    fun wrongPasswordOnTheLoginFormShowsTheServersMessage() {
        val user = loginNewUser()
        UserSession.logout()
        val activity = launch<LoginActivity>().get()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        form.binding.etPhoneNumber.setText(user)
        form.binding.etPassword.setText("wrong-password")
        form.binding.btnLogin.performClick()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("用户名或密码错误", toastText())
        assertFalse(UserSession.isLoggedIn())
        assertFalse(activity.isFinishing)
    }

    /**
     * Uses the plain toast text, and when that is null or empty falls back to the texts of the
     * toast's custom view.
     */
    private fun toastText(): String? =
        ShadowToast.getTextOfLatestToast()?.toString()?.ifEmpty { null }
            ?: texts(ShadowToast.getLatestToast().view!!).joinToString("")
}
