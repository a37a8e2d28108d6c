/*
 * Reaches SettingActivity from the Mine tab. Logging out must clear UserSession and reset the Mine
 * panel. Deleting the account needs the logged-in phone typed into the confirmation, and a
 * different phone keeps the account. The other-settings page must put the app name into its texts
 * and start the battery and app-details system screens for this package.
 */
package com.solneto.wordeditor

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.solneto.wordeditor.ui.*
import com.solneto.xbqsdk.XbqSdk
import com.szwzxx.wordeditor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.UserSession

/** Settings (log out, delete the account, privacy) and other settings. */
class SettingsTest : AppTest() {
    /**
     * mine may be passed in, so the same Mine fragment can be checked after the settings page
     * acts.
     */
    private fun settings(mine: MineFragment = openMine()): SettingActivity {
        mine.binding.btnSetting.performClick()
        return follow(awaitStarted())
    }

    private fun deleteAccount(page: SettingActivity, phone: String) {
        page.binding.btnDeleteAccount.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The message and positive button text are checked first; then the phone is typed into the
        // dialog's view, which must be an EditText, before confirming.
        assertTrue(shadowOf(dialog).message.endsWith("确定要注销账号吗？"))
        assertEquals("注销账号", dialog.getButton(BUTTON_POSITIVE).text.toString())
        (shadowOf(dialog).view as EditText).setText(phone)
        dialog.getButton(BUTTON_POSITIVE).performClick()
    }

    @Test
    fun logOutForgetsTheLoginAndMineFollows() {
        loginNewUser()
        val mine = openMine()
        val page = settings(mine)
        assertEquals(XbqSdk.PRIVACY_AGREEMENT_URL, urlOpenedBy(page.binding.btnPrivacy))
        page.binding.btnLoginOut.performClick()
        idle()
        assertTrue(page.isFinishing)
        assertFalse(UserSession.isLoggedIn())
        assertEquals(app.getString(R.string.not_login), mine.binding.tvAccount.text.toString())
    }

    @Test
    fun deleteAccountWithItsPhoneDeletesItAndLogsOut() {
        val user = loginNewUser()
        val page = settings()
        deleteAccount(page, user)
        waitUntil { app.getString(R.string.delete_account_success) in texts(page.window.decorView) }
        assertFalse(UserSession.isLoggedIn())
        // After deletion both the log-out and delete buttons are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(page.binding.btnLoginOut.visibility, page.binding.btnDeleteAccount.visibility))
        // Logging in again with the test user's password must fail, so the account was removed on
        // the server and not only in the local session.
        runBlocking { assertFalse(component.authApi.loginWithPassword(user, "secret1").success()) }
    }

    @Test
    fun deleteAccountWithAnotherPhoneKeepsIt() {
        val user = loginNewUser()
        val page = settings()
        // A phone that differs from the login is refused with a message, and the session and the
        // delete button remain.
        deleteAccount(page, "13000000000")
        waitUntil { "输入的手机号与当前账号不一致" in texts(page.window.decorView) }
        assertEquals(user, UserSession.getLogin()!!.userName)
        assertEquals(View.VISIBLE, page.binding.btnDeleteAccount.visibility)
    }

    @Test
    fun otherSettingsOpenTheSystemScreens() {
        settings().binding.btnOrtherSet.performClick()
        val page = follow<OtherSettingActivity>(awaitStarted())
        val name = app.getString(R.string.app_name)
        val shown = page.binding.promptText.text.toString() + page.binding.whiteListDescText.text
        // Splitting on the app name into 4 parts means the name appears exactly three times across
        // the two texts, and no APP_NAME placeholder is left.
        assertTrue(shown.split(name).size == 4 && "APP_NAME" !in shown)
        val uri = "package:" + app.packageName
        page.binding.btnSetBatteryWhiteList.performClick()
        val battery = shadowOf(page).nextStartedActivityForResult
        // The battery screen is started for result with request code 1025 and the package: uri.
        // The background-permission button opens the app details settings for the same uri.
        assertEquals(listOf(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, uri, 1025), listOf(battery.intent.action, battery.intent.dataString, battery.requestCode))
        page.binding.btnSetBackgroundPermisson.performClick()
        val background = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), listOf(background.action, background.dataString))
    }
}
