/*
 * Exercises the Mine tab and the pages it opens: the account panel before and after login and
 * feature grants, the about page and its tap-count shortcut, the agreement links, the cache dialog
 * and clearing, and feedback with its validation. The help page is checked too. Server-side state,
 * such as granted features and received feedback, is set and read through StubServerProcess.
 * waitUntil and thread joins make each check run after the background work it depends on.
 */
package com.solneto.wordeditor

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import com.solneto.wordeditor.ui.*
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.ui.dev.DevInfoActivity
import com.szwzxx.wordeditor.R
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServerProcess

/** The Mine tab's jobs and the help page. */
class MineTest : AppTest() {
    @Test
    fun accountPanelFollowsTheLoginAndOpensLoginWhileLoggedOut() {
        val mine = openMine().binding
        assertEquals(app.getString(R.string.not_login), mine.tvAccount.text.toString())
        mine.userContainer.performClick()
        // While logged out, tapping the panel starts LoginActivity; after login it starts nothing.
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        val user = loginNewUser()
        waitUntil { mine.tvAccount.text.toString() == "帐号: $user" }
        StubServerProcess.grantFeature(user, "WORD_EDITOR", 30)
        StubServerProcess.grantFeature(user, "OTHER_APP", 30)
        runBlocking { component.authApi.refreshLogin() }
        idle()
        // Each granted feature shows as one line ending in a colon and value. WORD_EDITOR appears
        // under its display name, while the unknown key is printed as it stands.
        assertEquals(listOf("Word文档编辑", "OTHER_APP"), mine.tvVipExpireTime.text.lines().map { it.substringBefore(":") })
        mine.userContainer.performClick()
        idle()
        assertNull(nextStarted())
    }

    @Test
    fun aboutShowsTheAppAndFiveQuickTapsOpenDevInfo() {
        openMine().binding.btnAboutUs.performClick()
        val about = follow<AboutActivity>(awaitStarted())
        val shown = listOf(app.getString(R.string.app_name), "版本: 1.0.0", "客服邮箱: 800000001@qq.com", "备案号：粤ICP备00000000号")
        assertTrue(texts(about.binding.root).containsAll(shown))
        val icon = about.binding.iconApp
        // Four taps, a 300 ms pause, then four more must open nothing: the pause restarts the
        // count, so the eighth tap is only the fourth in its run. The ninth makes five in a row
        // and opens DevInfoActivity.
        repeat(4) { icon.performClick() }
        Thread.sleep(300)
        repeat(4) { icon.performClick() }
        assertNull(nextStarted())
        icon.performClick()
        assertEquals(DevInfoActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun privacyPolicyAndUserAgreementOpenTheirPages() {
        with(openMine().binding) {
            assertEquals(XbqSdk.PRIVACY_AGREEMENT_URL, urlOpenedBy(btnPrivacy))
            assertEquals(XbqSdk.USER_AGREEMENT_URL, urlOpenedBy(btnUserAgreement))
        }
    }

    @Test
    fun clearCacheShowsTheSizeAndEmptiesOnConfirm() {
        val mine = openMine()
        // 1500 bytes of junk go into each of the three directories. size sums every file under
        // them, including any already present, so the dialog's figure can be matched exactly; with
        // only the junk that is 4500 / 1024 ≈ 4.4KB.
        val dirs = listOf(File(app.getExternalFilesDir(null), "temp"), app.cacheDir, app.externalCacheDir!!)
        val junk = dirs.map { File(it, "junk/file").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1500)) } }
        val size = dirs.sumOf { dir -> dir.walk().sumOf { if (it.isFile) it.length() else 0 } }
        fun tap(afterClick: () -> Unit = {}) {
            // tap remembers the latest dialog before clicking and waits until a different one is
            // shown, so a dialog raised later is still caught. afterClick runs between the click
            // and that wait.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            mine.binding.btnClearCache.performClick()
            afterClick()
            waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== before }
        }
        fun clear(button: Int) {
            tap()
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("缓存大小为%.1fKB，确定要清除缓存吗？".format(size / 1024.0), shadowOf(dialog).message.toString())
            dialog.getButton(button).performClick()
            // Joining the CacheManager task thread makes the file checks run after the clear has
            // finished; when there is no current task, nothing is joined.
            CacheManager.getInstance().currentTask()?.thread?.join()
        }
        // The negative button must leave every junk file. The positive one must toast the result
        // and remove even the junk directories.
        clear(BUTTON_NEGATIVE)
        assertTrue(junk.all { it.exists() })
        assertEquals("缓存已清除", toastOf { clear(BUTTON_POSITIVE) })
        assertTrue(junk.none { it.parentFile!!.exists() })
        // A tap while a clear still runs waits for it off the main thread, then asks.
        val release = CountDownLatch(1)
        // A clear of no directories whose callback waits up to 3 seconds on the latch keeps a task
        // busy.
        CacheManager.getInstance().clear(emptyList()) { release.await(3, TimeUnit.SECONDS) }
        val tapped = System.currentTimeMillis()
        // The click must return within 1500 ms, so it does not block the main thread on the busy
        // task. Releasing the latch inside afterClick lets the task end, so the waiting dialog can
        // appear.
        tap { assertTrue(System.currentTimeMillis() - tapped < 1500); release.countDown() }
    }

    @Test
    fun feedbackIsSentAndTheScreenCloses() {
        openMine().binding.btnFeedback.performClick()
        val page = follow<FeedbackActivity>(awaitStarted())
        // A title unique to this run lets the server's feedback list be matched to this one
        // submission.
        val title = "fb-" + System.nanoTime()
        with(page.binding) {
            etTitle.setText(title)
            etContent.setText(" 打开文档很慢 ")
            etContactPhone.setText("13900000000")
            assertEquals(app.getString(R.string.submit_feedback_success), toastOf { btnSubmit.performClick() })
        }
        assertTrue(page.isFinishing)
        // The content was typed with surrounding spaces and must arrive trimmed, with title,
        // content and phone in this field order.
        assertTrue(StubServerProcess.feedbacksJson().contains("\"title\":\"$title\",\"content\":\"打开文档很慢\",\"contactPhone\":\"13900000000\""))
    }

    @Test
    fun feedbackNeedsTitleAndContentAndStaysWhenRefused() {
        val page = launch<FeedbackActivity>().get()
        fun submit(title: String, content: String) = with(page.binding) {
            toastOf { etTitle.setText(title); etContent.setText(content); btnSubmit.performClick() }
        }
        // A title of one space counts as missing, so trimming happens before the emptiness check.
        assertEquals(app.getString(R.string.pls_type_feedback_title), submit(" ", "内容"))
        assertEquals(app.getString(R.string.pls_type_feedback_content), submit("标题", ""))
        // 2001 characters are refused as too long; the page stays open and keeps all 2001 typed
        // characters.
        assertEquals("反馈内容过长", submit("标题", "长".repeat(2001)))
        assertFalse(page.isFinishing)
        assertEquals(2001, page.binding.etContent.length())
    }

    @Test
    fun helpOpensTheUserAgreementAndTheFaqPage() {
        val help = launch<HelpAndKefuActivity>().get().binding
        assertEquals(XbqSdk.USER_AGREEMENT_URL, urlOpenedBy(help.btnUserAgreement))
        help.btnContactKefu.performClick()
        val faq = awaitStarted()
        // The contact button starts a page given a title extra and a url extra that ends with
        // faq.html.
        assertEquals("常见问题", faq.getStringExtra("title"))
        assertTrue(faq.getStringExtra("url")!!.endsWith("/faq.html"))
    }
}
