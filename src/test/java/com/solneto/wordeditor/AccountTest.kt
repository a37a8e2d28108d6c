package com.solneto.wordeditor

import android.app.Activity
import com.solneto.wordeditor.ui.*
import com.solneto.xbqsdk.XbqSdk
import com.szwzxx.wordeditor.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import unnamed.UserSession

/** Log in and register: LoginActivity's two pages. A wrong password: ApiTest. */
class AccountTest : AppTest() {
    @Test
    fun loginFromMineKeepsTheAccount() {
        // The account now exists on the server, while the app starts logged out.
        val user = loginNewUser()
        UserSession.logout()
        val mine = openMine()
        mine.binding.userContainer.performClick()
        // Tapping the user area on Mine asks to start LoginActivity, and follow builds that
        // activity as the system would.
        val login = follow<LoginActivity>(awaitStarted())
        with((login.fragments[0] as LoginFragment).binding) {
            assertEquals(XbqSdk.USER_AGREEMENT_URL, urlOpenedBy(btnUserAgreement))
            assertEquals(XbqSdk.PRIVACY_AGREEMENT_URL, urlOpenedBy(btnPrivacy))
            // Login stays disabled until the agreement box is ticked.
            assertFalse(btnLogin.isEnabled)
            agreeCheckBox.performClick()
            assertTrue(btnLogin.isEnabled)
            etPhoneNumber.setText(user)
            etPassword.setText("secret1")
            btnLogin.performClick()
        }
        // Login runs in the background, so the test waits for the activity to finish before
        // reading its result.
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(user, UserSession.getLogin()!!.userName)
        // Mine's account line picks up the new login without being relaunched.
        assertEquals("帐号: $user", mine.binding.tvAccount.text.toString())
    }

    @Test
    fun registerLogsInAndEachWayBackReturnsToLogin() {
        val login = launch<LoginActivity>().get()
        val goRegister = (login.fragments[0] as LoginFragment).binding.btnGoRegister
        val reg = (login.fragments[1] as RegisterFragment).binding
        // Three ways back are tried in turn: system back, the back button and the go-to-login
        // link. Each must move the pager from the register page (1) to the login page (0).
        for (back in listOf({ login.onBackPressed() }, { reg.btnBack.performClick() }, { reg.btnGoLogin.performClick() })) {
            goRegister.performClick()
            idle()
            assertEquals(1, login.binding.viewPager.currentItem)
            back()
            idle()
            assertEquals(0, login.binding.viewPager.currentItem)
        }
        goRegister.performClick()
        val phone = "137${System.nanoTime() % 100_000_000}"
        with(reg) {
            assertFalse(btnRegister.isEnabled)
            cbAgreement.performClick()
            assertTrue(btnRegister.isEnabled)
            etPhoneNumber.setText(phone)
            etPassword.setText("secret1")
            // The leading space is accepted because the form compares trimmed text.
            etPasswordConfirm.setText(" secret1")
            assertEquals(app.getString(R.string.regist_and_login_successful), toastOf { btnRegister.performClick() })
        }
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(phone, UserSession.getLogin()!!.userName)
    }

    @Test
    fun formsPromptForMissingFieldsAndShowTheServersAnswer() {
        val login = launch<LoginActivity>().get()
        val form = (login.fragments[0] as LoginFragment).binding
        val reg = (login.fragments[1] as RegisterFragment).binding
        fun logIn(phone: String, password: String) = toastOf {
            form.etPhoneNumber.setText(phone)
            form.etPassword.setText(password)
            form.btnLogin.performClick()
        }
        fun register(phone: String, password: String, confirm: String) = toastOf {
            reg.etPhoneNumber.setText(phone)
            reg.etPassword.setText(password)
            reg.etPasswordConfirm.setText(confirm)
            reg.btnRegister.performClick()
        }
        val (phone, password, confirm) = listOf(R.string.pls_type_user_name, R.string.pls_type_password, R.string.pls_type_password_confirm).map { app.getString(it) }
        // A field of spaces counts as empty after trimming, so the phone prompt is shown.
        assertEquals(phone, logIn("  ", "secret1"))
        assertEquals(password, logIn("1", " "))
        form.btnGoRegister.performClick()
        assertEquals(phone, register(" ", "secret1", "secret1"))
        assertEquals(password, register("1", "", "secret1"))
        // Checks run phone, then password, then confirmation, and the first missing field decides
        // the prompt.
        assertEquals(confirm, register("1", "secret1", " "))
        assertEquals(app.getString(R.string.twice_password_is_not_the_same), register("1", "secret1", "secret2"))

        val taken = loginNewUser()
        UserSession.logout()
        // The password field still holds "secret1" from the last register call, so only the phone
        // and the confirmation are set here.
        reg.etPhoneNumber.setText(taken)
        reg.etPasswordConfirm.setText("secret1")
        reg.btnRegister.performClick()
        // The server's refusal appears as text in the window rather than as a toast, so the test
        // searches the view tree for it.
        waitUntil { "该用户名已注册" in texts(login.window.decorView) }
        assertFalse(login.isFinishing || UserSession.isLoggedIn())
    }
}
