/*
 * Checks that the jianli asset templates fill the templates tab and, four of them, the home tab,
 * and that the home tab's more button switches the pager to the templates page. For a user holding
 * WORD_EDITOR, a template's detail page must export into RichEditorActivity. A template the server
 * lacks must leave no files and open the editor without a document. Server settings are read
 * before each test, and holdTheFeature grants the feature and refreshes the login.
 */
package com.solneto.wordeditor

import android.content.Intent
import com.solneto.wordeditor.adapter.TemplateAdapter
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.ShortcutKeyActivity
import com.solneto.wordeditor.ui.TemplateDetailActivity
import com.solneto.wordeditor.ui.TemplatesFragment
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServerProcess

class TemplatesTest : AppTest() {
    /**
     * Picture names in the jianli asset folder, .jpg only; the templates tab must list them in
     * this order.
     */
    private val names get() = app.assets.list("jianli")!!.filter { it.endsWith(".jpg") }

    /** The server's settings read as WelcomeActivity reads them first. */
    @Before
    fun startLikeTheApp() {
        runBlocking { component.authApi.getSettings() }
    }

    /**
     * The home tab is pager page 0 and the templates tab page 2.
     */
    private fun home(main: MainActivity) = main.fragments[0] as HomeFragment

    /** A new user given the feature on the server, the login refreshed as the start refreshes it. */
    private fun holdTheFeature() {
        StubServerProcess.grantFeature(loginNewUser(), "WORD_EDITOR", 30)
        runBlocking { component.authApi.refreshLogin() }
    }

    @Test
    fun templatesTabListsEveryTemplateWithItsPicture() {
        val main = launch<MainActivity>().get()
        main.binding.bottomBar.getChildAt(2).performClick()
        idle()
        val recycler = (main.fragments[2] as TemplatesFragment).binding.recyclerView
        assertEquals(names, (recycler.adapter as TemplateAdapter).data)
        // After scrolling to the last item, every listed picture must exist in externalCacheDir
        // under its asset name with non-zero length.
        recycler.scrollToPosition(names.size - 1)
        idle()
        assertTrue(names.all { File(app.externalCacheDir, it).length() > 0 })
    }

    @Test
    fun homeShowsFourTemplatesAndMoreOpensTheTemplatesTab() {
        val main = launch<MainActivity>().get()
        val shown = (home(main).binding.templateRecycler.adapter as TemplateAdapter).data
        assertEquals(4, shown.size)
        // The home tab shows four of the bundled templates, not necessarily the first four.
        assertTrue(names.containsAll(shown))
        home(main).binding.btnViewMoreTemplates.performClick()
        idle()
        assertEquals(2, main.binding.viewPager.currentItem)
    }

    @Test
    fun aTemplateExportsIntoTheEditorForAHolderOfTheFeature() {
        holdTheFeature()
        val main = launch<MainActivity>().get()
        val recycler = home(main).binding.templateRecycler
        val name = (recycler.adapter as TemplateAdapter).data[1]
        // Tapping the second home template opens the detail page, which must already have saved
        // that template in the word_template files directory under the picture's name.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = follow<TemplateDetailActivity>(awaitStarted())
        assertTrue(File(detail.getExternalFilesDir("word_template"), name).length() > 0)

        detail.binding.btnExport.performClick()
        val opened = awaitStarted()
        assertEquals(RichEditorActivity::class.java.name, opened.component!!.className)
        // The editor is started with EXTRA_EDIT_TYPE 200; a result of 0 would mean the extra was
        // missing.
        assertEquals(200, opened.getIntExtra("EXTRA_EDIT_TYPE", 0))
        val editor = follow<RichEditorActivity>(opened)
        val docx = name.replace(".jpg", ".docx")
        // The document takes the picture's name with .jpg replaced by .docx, so x.jpg becomes
        // x.docx; loading may take up to 60 s.
        waitUntil(60_000) { editor.doc?.title == docx }
    }

    @Test
    fun aTemplateTheServerLacksLeavesNoFilesAndOpensNoDocument() {
        holdTheFeature()
        // resume99.jpg is a name the server does not hold, so neither the picture nor its .docx
        // may be saved in word_template.
        val intent = Intent(app, TemplateDetailActivity::class.java).putExtra("doc_thumbnail", "resume99.jpg")
        val detail = follow<TemplateDetailActivity>(intent)
        val dir = detail.getExternalFilesDir("word_template")!!
        assertFalse(File(dir, "resume99.jpg").exists() || File(dir, "resume99.docx").exists())
        detail.binding.btnExport.performClick()
        lateinit var editor: RichEditorActivity
        val message = toastOf { editor = follow(awaitStarted()) }
        // The editor still opens, but with no doc; the toast text serves as the failure message of
        // the assertion.
        assertNull(message, editor.doc)
    }

    @Test
    fun shortcutKeysOpenTheBundledPage() {
        val main = launch<MainActivity>().get()
        home(main).binding.btnShortcutKey.performClick()
        val page = follow<ShortcutKeyActivity>(awaitStarted())
        // The shortcut page loads an android_asset URL. Opening the part after android_asset/ from
        // the assets throws if that file is not bundled.
        val url = shadowOf(page.binding.webView).lastLoadedUrl
        app.assets.open(url.substringAfter("android_asset/")).close()
    }
}
