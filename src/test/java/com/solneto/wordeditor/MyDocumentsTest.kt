/*
 * Drives the saved-documents list: opening it from the home button, paging, live updates from
 * NewDocumentEvent and DeleteDocumentEvent, the long-press sheet's share, delete and cancel
 * actions, and reopening in RichEditorActivity. Each test seeds rows with docs, which writes an
 * html file per record and inserts it through the component's DocDao. The screen is then compared
 * with stored, the DAO's own order. Paths that need the feature call vip first so the login holds
 * WORD_EDITOR; without it, editing and sharing lead to LoginActivity.
 */
package com.solneto.wordeditor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solneto.wordeditor.bean.event.DeleteDocumentEvent
import com.solneto.wordeditor.bean.event.NewDocumentEvent
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.MyDocumentActivity
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.szwzxx.wordeditor.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServerProcess
import unnamed.UserSession

class MyDocumentsTest : AppTest() {
    /**
     * A getter, so each use asks the component's database for its DocDao again.
     */
    private val dao get() = component.docDatabase.docDao()

    @Before
    fun setUp() {
        // Builds READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and READ_MEDIA_AUDIO from the three suffixes
        // and grants them before every test, then reads the server settings as the app's start
        // does.
        shadowOf(app).grantPermissions(*listOf("IMAGES", "VIDEO", "AUDIO").map { "android.permission.READ_MEDIA_$it" }.toTypedArray())
        runBlocking { component.authApi.getSettings() }
    }

    /**
     * Logs in a fresh user, grants it WORD_EDITOR for 30 on the server and refreshes the login, so
     * the app sees the grant.
     */
    private fun vip() {
        StubServerProcess.grantFeature(loginNewUser(), "WORD_EDITOR", 30)
        runBlocking { component.authApi.refreshLogin() }
    }

    /** Stored documents d[from]..d[to], each with its saved .html. */
    private fun docs(to: Int, from: Int = 1) = runBlocking {
        (from..to).map { i ->
            val html = File(app.filesDir, "docs/$i.html").apply { parentFile!!.mkdirs(); writeText("<p>正文$i</p>") }
            // docxPath is the html path with .html swapped for .docx, e.g. docs/3.html gives
            // docs/3.docx. No .docx file is written, so tests that need one create it themselves.
            DocBean().apply { title = "d$i"; path = html.path; docxPath = path.replace(".html", ".docx") }.also { dao.insert(it) }
        }
    }

    /**
     * Up to 100 stored titles in the DAO's page order, the order the list is compared against.
     */
    private fun stored() = runBlocking { dao.queryPage(100, 0) }.map { it.title }

    /**
     * The started component's simple class name, e.g. LoginActivity.
     */
    private fun Intent.cls() = component!!.className.substringAfterLast('.')

    private fun fromHome(): Intent {
        val main = launch<MainActivity>().get()
        (main.fragments[0] as HomeFragment).binding.btnMyDocument.performClick()
        // Returns the intent the home button started without following it, so a caller can first
        // check which screen was chosen.
        return awaitStarted()
    }

    private fun MyDocumentActivity.titles() = adapter.data.map { it.title }

    private fun MyDocumentActivity.row(i: Int): View {
        // Waits until the row has a bound view holder, since rows exist only after the data
        // reaches the RecyclerView.
        waitUntil { binding.recyclerView.findViewHolderForAdapterPosition(i) != null }
        return binding.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Long-presses row [i], taps [button] on the sheet. */
    private fun MyDocumentActivity.operate(i: Int, button: Int): BottomSheetDialog {
        row(i).performLongClick()
        idle()
        // After the long press the bottom sheet is the latest dialog. The button is clicked and
        // the loop idled, and the sheet is returned so callers can check whether it closed.
        return (ShadowDialog.getLatestDialog() as BottomSheetDialog).also { it.findViewById<View>(button)!!.performClick(); idle() }
    }

    /** Loads a page as the footer does; false when load-more is off. */
    private fun MyDocumentActivity.loadMore(): Boolean {
        val footer = binding.refreshLayout
        waitUntil { footer.state == RefreshState.None }
        var started = false
        // autoLoadMore returns false when loading more is off. When it returns true, the footer is
        // first seen leaving None and then returning to it, so the page has really loaded instead
        // of not having started.
        return footer.autoLoadMore().also { if (it) waitUntil { started = started || footer.state != RefreshState.None; started && footer.state == RefreshState.None } }
    }

    @Test
    fun homeOpensMyDocumentsWhichLoadsPagesUntilNoneIsLeft() {
        // Load-more switches off only after a page comes back empty. With 45 documents: the first
        // page gives 20, then load-mores give 20, 5 and 0, and a fourth returns false.
        vip()
        docs(45)
        val all = stored()
        val list = follow<MyDocumentActivity>(fromHome())
        waitUntil { list.adapter.data.size == 20 }
        assertEquals(all.take(20), list.titles())
        assertTrue(all[0] in texts(list.row(0)))
        assertTrue(list.loadMore() && list.loadMore() && list.loadMore())
        assertFalse(list.loadMore())
        assertEquals(all, list.titles())
    }

    @Test
    fun pagingBoundsEmptyAFullPageAndOneMore() {
        val empty = launch<MyDocumentActivity>().get()
        waitUntil { "暂无数据" in texts(empty.binding.recyclerView) }
        // With an empty database load-more is already off.
        assertFalse(empty.loadMore())
        // A first document replaces the empty view.
        EventBus.getDefault().post(NewDocumentEvent(docs(1)[0]))
        waitUntil { texts(empty.binding.recyclerView).let { "d1" in it && "暂无数据" !in it } }

        docs(20, 2)
        val full = launch<MyDocumentActivity>().get()
        waitUntil { full.adapter.data.size == 20 }
        // Exactly 20 documents: the one load-more finds nothing, after which load-more is off and
        // the list keeps 20.
        assertTrue(full.loadMore() && !full.loadMore())
        assertEquals(20, full.adapter.data.size)

        // With a 21st document the single load-more brings it, and the list matches the stored
        // order.
        docs(21, 21)
        val oneMore = launch<MyDocumentActivity>().get()
        waitUntil { oneMore.adapter.data.size == 20 }
        assertTrue(oneMore.loadMore())
        assertEquals(stored(), oneMore.titles())
    }

    @Test
    fun theListFollowsNewAndDeletedDocuments() {
        docs(3)
        val list = follow<MyDocumentActivity>(fromHome())
        waitUntil { list.adapter.data.size == 3 }
        // A document saved in the editor joins the open list.
        val editor = launch<RichEditorActivity>().get()
        // Saving a new document asks for a title in an AlertDialog whose custom view's first child
        // is the EditText.
        editor.binding.btnSave.performClick()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        (ask.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("新文档")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { "新文档" in list.titles() }
        assertEquals(stored().sorted(), list.titles().sorted())
        // One deleted elsewhere leaves; the event may carry another copy of the record.
        val gone = runBlocking { dao.queryPage(1, 1) }[0]
        runBlocking { dao.delete(gone) }
        // The event carries a new DocBean with only the id set. The check follows the post with no
        // wait, so the row must leave during delivery and be matched by id.
        EventBus.getDefault().post(DeleteDocumentEvent(DocBean().apply { id = gone.id }))
        assertEquals(stored().sorted(), list.titles().sorted())
    }

    @Test
    fun withoutTheFeatureOnlySavedDocumentsOpenTheListAndEditOrShareAreGated() {
        // Logged out, the home button leads to login; with IS_CHARGE set to 0 in the saved
        // configs, it opens the list.
        assertEquals("LoginActivity", fromHome().cls())
        UserSession.saveConfigs(UserSession.getConfigs() + ("IS_CHARGE" to "0"))
        assertEquals("MyDocumentActivity", fromHome().cls())
        // With the settings read again and one saved document, the list still opens while logged
        // out, but tapping a row or sharing leads to login.
        runBlocking { component.authApi.getSettings() }
        docs(1)
        val list = follow<MyDocumentActivity>(fromHome())
        list.row(0).performClick()
        assertEquals("LoginActivity", awaitStarted().cls())
        list.operate(0, R.id.btnShare)
        assertEquals("LoginActivity", awaitStarted().cls())
    }

    @Test
    fun shareConvertsToRealDocxOnceAndReusesIt() {
        vip()
        val doc = docs(1)[0]
        val list = follow<MyDocumentActivity>(fromHome())
        // share waits up to 60 s for the chooser, checks the wrapped ACTION_SEND intent and opens
        // its EXTRA_STREAM through the content resolver.
        fun share() = list.operate(0, R.id.btnShare).let { awaitStarted(60_000) }.let { chooser ->
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!
        }
        // Conversion writes a _real.docx beside the html, e.g. docs/1.html gives docs/1_real.docx,
        // and stores that path as the record's docxPath.
        val real = File(doc.path.replace(".html", "_real.docx"))
        assertEquals("正文1", share().use { s -> XWPFDocument(s).paragraphs.joinToString { it.text } })
        assertEquals(listOf(real.path), runBlocking { dao.queryPage(1, 0) }.map { it.docxPath })
        // Overwriting the converted file with plain text and getting that text back from the share
        // shows the stored file is reused, not converted again.
        real.writeText("kept")
        assertEquals("kept", share().reader().readText())
    }

    @Test
    fun aFailedConversionSharesNothing() {
        vip()
        val doc = docs(1)[0]
        // An html holding a single space must fail to convert: a toast, no chooser, no _real.docx,
        // and the progress message removed.
        File(doc.path).writeText(" ")
        val list = follow<MyDocumentActivity>(fromHome())
        assertEquals("文件不存在", toastOf { list.operate(0, R.id.btnShare) })
        assertNull(nextStarted())
        assertFalse(File(doc.path.replace(".html", "_real.docx")).exists())
        waitUntil { texts(list.window.decorView).none { it.startsWith("正在读取文件") } }
    }

    @Test
    fun deleteAsksThenRemovesTheRowTheRecordAndBothFiles() {
        docs(2)
        val (a, b) = runBlocking { dao.queryPage(2, 0) }
        // Only a's .docx exists, so deletion must remove both of its files, while b's html stays.
        File(a.docxPath).writeText("docx")
        val list = follow<MyDocumentActivity>(fromHome())
        // Cancel and delete both close the sheet; delete then asks for confirmation in an
        // AlertDialog.
        assertFalse(list.operate(0, R.id.btnCancel).isShowing)
        assertFalse(list.operate(0, R.id.btnDelete).isShowing)
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("确认要删除？", shadowOf(confirm).message)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.titles() == listOf(b.title) }
        assertEquals(listOf(b.title), stored())
        assertFalse(File(a.path).exists() || File(a.docxPath).exists())
        assertTrue(File(b.path).exists())
    }

    @Test
    fun aTappedDocumentReopensInTheEditorWithItsSavedContent() {
        vip()
        docs(2)
        val all = runBlocking { dao.queryPage(2, 0) }
        val list = follow<MyDocumentActivity>(fromHome())
        // Row 0, shared, has a .docx beside its .html; row 1 only the .html.
        list.operate(0, R.id.btnShare)
        awaitStarted(60_000)
        for ((row, doc) in all.withIndex()) {
            list.row(row).performClick()
            val editor = follow<RichEditorActivity>(awaitStarted())
            waitUntil(60_000) { editor.htmlContent.isNotEmpty() }
            assertEquals(File(doc.path).readText(), editor.htmlContent)
            assertEquals(doc.title, editor.binding.tvTitle.text.toString())
        }
        assertEquals(all.map { it.title }, stored())
    }
}
