/*
 * Runs WelcomeActivity as on a first and a later launch. Accepting the privacy dialog leads to
 * AppIntroActivity, a later launch goes straight to MainActivity without another dialog, and
 * refusing finishes with nothing started. The ad settings read during that start are checked
 * through AdConfig, and the intro's done and skip buttons must both reach MainActivity. firstRun
 * is the shared setup: it accepts the dialog and returns the next intent.
 */
package com.solneto.wordeditor

import android.app.AlertDialog
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import com.szwzxx.wordeditor.R
import unnamed.AdConfig

class StartTest : AppTest() {
    @Test
    fun firstRunShowsTheIntroAfterThePrivacyAgreement() {
        val welcome = launch<WelcomeActivity>().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: android.content.Intent? = null
        // nextStarted can be null until the welcome screen moves on, so it is polled and the first
        // non-null intent kept.
        waitUntil { nextStarted()?.also { next = it } != null }
        assertEquals(AppIntroActivity::class.java.name, next!!.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    private fun firstRun(): android.content.Intent {
        launch<WelcomeActivity>()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return awaitStarted()
    }

    @Test
    fun laterRunsOpenTheMainScreenWithoutAskingAgain() {
        firstRun()
        // The number of dialogs shown so far is taken before the second launch, so an unchanged
        // count proves no new agreement dialog appeared.
        val asked = ShadowAlertDialog.getShownDialogs().size
        val welcome = launch<WelcomeActivity>().get()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertEquals(asked, ShadowAlertDialog.getShownDialogs().size)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun refusedAgreementFinishesTheApp() {
        val welcome = launch<WelcomeActivity>().get()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(welcome.isFinishing)
        assertNull(nextStarted())
    }

    /** seed.json's ad_config and ad_show_config mix "," and "，" and hold malformed pairs. */
    @Test
    fun adSettingsReadBothCommaKindsAndSkipMalformedPairs() {
        firstRun()
        // AdConfig is read only after firstRun has taken the welcome screen through its start.
        assertEquals("csj", AdConfig.type)
        assertEquals("5000001", AdConfig.appId)
        assertEquals("887000001", AdConfig.splashCodeId)
        assertEquals("947000001", AdConfig.bannerId)
        assertTrue(AdConfig.enabled)
        assertFalse(AdConfig.showBanner)
        // Malformed entries are dropped: no broken or a key among ids and no kp2 flag, while the
        // well-formed pairs still give the values above.
        assertFalse(AdConfig.ids.containsKey("broken") || AdConfig.ids.containsKey("a") || AdConfig.showFlags.containsKey("kp2"))
    }

    @Test
    fun introShowsFourSlidesAndDoneOrSkipOpensTheMainScreen() {
        val introIntent = firstRun()
        val intro = follow<AppIntroActivity>(introIntent)
        val decor = intro.window.decorView
        val seen = texts(decor).toMutableSet()
        // Three clicks on next walk the four slides. Texts are gathered after each click, so the
        // four titles need not be visible at the same time.
        repeat(3) { viewWithText(decor, "下一页")!!.performClick(); idle(); seen += texts(decor) }
        val titles = listOf(R.string.intro1_title, R.string.intro2_title, R.string.intro3_title, R.string.intro4_title)
        assertTrue(seen.containsAll(titles.map { app.getString(it) }))
        viewWithText(decor, "完成")!!.performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertTrue(intro.isFinishing)

        // Following the same intent again starts a fresh intro, where skip must also open
        // MainActivity and finish the intro.
        val again = follow<AppIntroActivity>(introIntent)
        viewWithText(again.window.decorView, "跳过")!!.performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertTrue(again.isFinishing)
    }
}
