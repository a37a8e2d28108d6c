/*
 * Tests the rich-text editor activity against its web page without running any script: commands
 * are read from the web view's last evaluated JavaScript, and page callbacks are made by calling
 * the registered "MRichEditor" interface directly. `send` clicks a control and checks that the
 * command it produced names a function defined in `richEditor.html`. The covered paths are the
 * toolbar, the menu, font settings, showing the page's style, the link and table dialogs, image
 * picking and cropping, and saving new and stored documents to the database and disk.
 */
package com.solneto.wordeditor.editor

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.even.mricheditor.ActionType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.solneto.wordeditor.AppTest
import com.solneto.wordeditor.bean.event.NewDocumentEvent
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.ui.editor.fragment.EditHyperlinkDialog
import com.solneto.wordeditor.ui.editor.fragment.EditTableDialog
import com.solneto.wordeditor.ui.editor.fragment.FontSettingFragment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import unnamed.EditorCallback

/** The page (assets/richEditor.html): what it was last sent, its MRichEditor, its load. */
val RichEditorActivity.sent: String? get() = shadowOf(binding.webView).lastEvaluatedJavascript

/**
 * The cast lets tests call `updateCurrentStyle` and `returnHtml` as if the page itself had called
 * back.
 */
val RichEditorActivity.page get() = shadowOf(binding.webView).getJavascriptInterface("MRichEditor") as EditorCallback

/**
 * Reporting progress 100 stands in for the page finishing its load. `existing()` relies on this so
 * that the stored HTML is sent.
 */
fun RichEditorActivity.pageLoaded() = shadowOf(binding.webView).webChromeClient.onProgressChanged(binding.webView, 100)

class EditorTest : AppTest() {
    // Read once per test instance and used only to check that each sent command's function exists
    // in the page.
    private val script by lazy { app.assets.open("richEditor.html").reader().readText() }

    private fun editor() = launch<RichEditorActivity>().get()

    /** Clicks [view]; the command sent, which the page defines. */
    private fun RichEditorActivity.send(view: View) = view.performClick().let { idle(); sent!! }
        .also { assertTrue(it, "function " + it.substringBefore('(') + "(" in script) }

    @Test
    fun toolbarSendsItsCommands() {
        val e = editor()
        val bar = e.binding.llActionBarContainer
        // The toolbar's children, taken in order, must send exactly this list, so adding or
        // reordering a toolbar action changes the expectation.
        assertEquals(("bold italic underline strikethrough subscript superscript formatPara formatH1 formatH2 formatH3 formatH4 " +
            "formatH5 formatH6 indent outdent justifyLeft justifyCenter justifyRight justifyFull insertOrderedList " +
            "insertUnorderedList insertHorizontalRule").split(" ").map { "$it()" } +
            listOf("formatBlock('pre')", "formatBlock('blockquote')", "codeView()"),
            (0 until bar.childCount).map { e.send(bar.getChildAt(it)) })
        with(e.binding) {
            assertEquals(listOf("undo()", "redo()", "foreColor('blue')", "backColor('red')", "lineHeight(20.0)"),
                listOf(ivActionUndo, ivActionRedo, ivActionTxtColor, ivActionTxtBgColor, ivActionLineHeight).map { e.send(it) })
        }
    }

    @Test
    fun menuFormatsPicksColoursAndFontSettings() {
        val e = editor()
        // `ivAction` opens the menu container `flAction` holding `mEditorMenuFragment`.
        e.binding.ivAction.performClick()
        assertEquals(View.VISIBLE, e.binding.flAction.visibility)
        val menu = e.mEditorMenuFragment
        val m = menu.binding
        // Picker child 3 sends #E53935 as the text colour, and child 5 sends #FDD835 as the
        // highlight.
        assertEquals(listOf("formatH2()", "insertUnorderedList()", "foreColor('#E53935')", "backColor('#FDD835')"),
            listOf(m.llH2, m.ivActionInsertBullets, m.fontColorPicker.getChildAt(3), m.highlightColorPicker.getChildAt(5)).map { e.send(it) })
        val tag = FontSettingFragment::class.java.name
        // Each menu entry opens `FontSettingFragment` and hides the menu. Picking a row sends the
        // command, removes the fragment and shows the menu again, with the chosen value shown in
        // it.
        for ((open, pick, command) in listOf(Triple(m.llFontSize, "5", "fontSize(5.0)"),
            Triple(m.llLineHeight, "1.5", "lineHeight(1.5)"), Triple(m.tvFontName, "serif", "fontName('serif')"))) {
            open.performClick()
            idle()
            assertTrue(menu.isHidden)
            val list = (e.supportFragmentManager.findFragmentByTag(tag) as FontSettingFragment).binding.recyclerView
            // A row matches only if its texts are exactly the picked value. `first` throws if no
            // bound row matches.
            assertEquals(command, e.send((0 until list.childCount).map(list::getChildAt).first { texts(it) == listOf(pick) }))
            assertFalse(menu.isHidden || e.supportFragmentManager.findFragmentByTag(tag) != null)
            assertTrue(pick in texts(m.root))
        }
    }

    @Test
    fun pageStyleShowsOnToolbarAndMenu() {
        val e = editor()
        e.page.updateCurrentStyle("""{"bold":true,"italic":false,"fontFamily":"serif","fontSize":"5","lineHeight":"1.5",
            "foreColor":"rgb(229,57,53)","backColor":"rgb(253,216,53)","justify":"center","orderedList":true,"block":"h2"}""")
        idle()
        // Toolbar icons are found by their `ActionType` tag. Bold true and italic false must give
        // different colour filters.
        val tint = { type: ActionType -> e.binding.llActionBarContainer.findViewWithTag<ImageView>(type).colorFilter }
        assertNotEquals(tint(ActionType.BOLD), tint(ActionType.ITALIC))
        val m = e.mEditorMenuFragment.binding
        assertEquals(listOf(true, false, true, false, true, true),
            listOf(m.ivActionBold, m.ivActionItalic, m.llH2, m.llNormal, m.ivActionJustifyCenter, m.ivActionInsertNumbers).map { it.isSelected })
        assertEquals(listOf("serif", "5", "1.5"), listOf(m.tvFontName, m.tvFontSize, m.tvLineHeight).map { it.text.toString() })
        // rgb(229,57,53) is #E53935 and rgb(253,216,53) is #FDD835, so the style selects the same
        // picker children the previous test clicked.
        assertTrue(m.fontColorPicker.getChildAt(3).isSelected && m.highlightColorPicker.getChildAt(5).isSelected)
    }

    @Test
    fun linkAndTableCheckFieldsThenInsert() {
        val e = editor()
        e.binding.ivActionInsertLink.performClick()
        val link = ShadowDialog.getLatestDialog() as EditHyperlinkDialog
        link.binding.etAddress.setText("https://a.cn/?q=\"x\"")
        link.binding.etDisplayText.setText("示例")
        // Quotes and slashes in the address are escaped as in JSON, so `/` becomes `\/` and `"`
        // becomes `\"`.
        assertEquals("""createLink("https:\/\/a.cn\/?q=\"x\"", "示例")""", e.send(link.binding.btnOk))
        assertFalse(link.isShowing)

        e.mEditorMenuFragment.binding.ivActionTable.performClick()
        val table = ShadowDialog.getLatestDialog() as EditTableDialog
        val ok = table.binding.btnOk
        // An empty rows field is refused first. " 3 " is then accepted as 3 while the missing
        // column count is refused, and the dialog stays open until both are valid.
        assertEquals("请输入行数", toastOf { ok.performClick() })
        table.binding.etRows.setText(" 3 ")
        assertEquals("请输入列数", toastOf { ok.performClick() })
        assertTrue(table.isShowing)
        table.binding.etCols.setText("4")
        assertEquals("insertTable(3, 4)", e.send(ok))
        assertFalse(table.isShowing)
    }

    @Test
    fun pickerExplainsCropsAndImageGoesInAsData() {
        val e = editor()
        e.binding.ivActionInsertImage.performClick()
        // The image button starts the picker activity, which first shows a permission explanation.
        val picker = follow<FragmentActivity>(awaitStarted())
        assertEquals("访问图片权限：用于读取图片列表", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val config = SelectorProviders.getInstance().selectorConfig
        val uri = Uri.fromFile(File(app.cacheDir, "a.jpg"))
        // The crop engine starts `UCropActivity` for one path and `UCropMultipleActivity` for two
        // or more.
        val crop = { n: Int ->
            config.cropFileEngine.onStartCrop(picker.supportFragmentManager.fragments[0], uri, uri, ArrayList(List(n) { "$uri" }), 69)
            shadowOf(picker).nextStartedActivityForResult.intent.component!!.className.removePrefix("com.yalantis.ucrop.")
        }
        assertEquals(listOf("UCropActivity", "UCropMultipleActivity"), listOf(crop(1), crop(2)))
        val cut = File(app.cacheDir, "crop.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        config.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { fileName = "photo.png"; cutPath = cut.path }))
        // The cut file's four bytes are base64-encoded into a data URL. Its type comes from the
        // name "photo.png", not from the .jpg cut path.
        assertEquals("insertImageUrl('data:image/png;base64,AQIDBA==')", e.sent)
    }

    // Collects every `NewDocumentEvent` posted on the default EventBus, in order.
    class Announced : ArrayList<DocBean>() {
        @Subscribe
        fun on(event: NewDocumentEvent) = add(event.data)
    }

    // Reads the stored documents through `queryPage(9, 0)`.
    private fun stored() = runBlocking { component.docDatabase.docDao().queryPage(9, 0) }

    // Writes the page HTML and a .docx file, stores the row, opens the editor on it and reports
    // the page as loaded, so the stored HTML has already been sent.
    private fun existing(name: String): Pair<RichEditorActivity, DocBean> {
        val dir = app.getExternalFilesDir("docs")!!
        val doc = DocBean().apply {
            title = name
            path = File(dir, "$name.html").apply { writeText("<p>旧</p>") }.path
            docxPath = File(dir, "${name}_real.docx").apply { writeText("docx") }.path
        }
        runBlocking { component.docDatabase.docDao().insert(doc) }
        val e = follow<RichEditorActivity>(Intent(app, RichEditorActivity::class.java).putExtra("EXTRA_DOC", doc))
        e.pageLoaded()
        return e to doc
    }

    @Test
    fun newDocAsksTitleIsStoredAnnouncedWritten() {
        val announced = Announced().also { EventBus.getDefault().register(it) }
        val e = editor()
        e.binding.btnSave.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        val ok = ask.getButton(BUTTON_POSITIVE)
        // The title field is the first child of the dialog's custom view area.
        val title = ask.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        // OK stays disabled while the title is empty or only spaces. The entered " 周报 " is stored
        // trimmed.
        assertFalse(ok.isEnabled)
        title.setText("   ")
        assertFalse(ok.isEnabled)
        title.setText(" 周报 ")
        ok.performClick()
        // Saving asks the page for its HTML with `refreshHTML()`. The file is written only when
        // `returnHtml` comes back.
        waitUntil { e.sent == "refreshHTML()" }
        val doc = e.doc!!
        assertEquals("周报", e.binding.tvTitle.text.toString())
        assertEquals(listOf("周报" to doc.id), stored().map { it.title to it.id })
        // The new document was announced exactly once, as the same object the editor holds.
        assertEquals(listOf(doc), announced)
        assertEquals("保存成功", toastOf { e.page.returnHtml("<p>本周</p>") })
        assertEquals("<p>本周</p>", File(doc.path).readText())
    }

    @Test
    fun storedDocSavesInPlaceEmptyIsRefused() {
        val (e, doc) = existing("旧文档")
        // On load the stored HTML is sent escaped, so "</p>" arrives as "<\/p>".
        assertEquals("setHtml(\"<p>旧<\\/p>\")", e.sent)
        assertEquals("旧文档", e.binding.tvTitle.text.toString())
        val dialogs = ShadowDialog.getShownDialogs().size
        // A stored document saves without asking for a title. It requests the HTML at once, and
        // its .docx file no longer exists afterwards.
        e.binding.btnSave.performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("refreshHTML()", e.sent)
        assertFalse(File(doc.docxPath).exists())
        // Empty HTML is refused with a toast and leaves the file untouched. The next non-empty
        // HTML overwrites it in place, still under the same single row.
        assertEquals("请输入文档内容", toastOf { e.page.returnHtml("") })
        assertEquals("<p>旧</p>", File(doc.path).readText())
        e.page.returnHtml("<p>新</p>")
        assertEquals("<p>新</p>", File(doc.path).readText())
        assertEquals(listOf(doc.id), stored().map { it.id })
    }

    @Test
    fun backSavesAndExitsOrJustExits() {
        for ((button, html) in listOf("保存并退出" to "<p>新</p>", "直接退出" to "<p>旧</p>")) {
            // The title includes the button text, so each pass uses its own files.
            val (e, doc) = existing("《$button》")
            e.onBackPressed()
            waitUntil { "是否保存文档？" in texts(e.window.decorView) }
            viewWithText(e.window.decorView, button)!!.performClick()
            idle()
            // Save-and-exit refuses empty HTML and stays open, then finishes once real HTML
            // arrives. Plain exit finishes with the old file unchanged.
            if (button == "保存并退出") {
                assertEquals("refreshHTML()", e.sent)
                e.page.returnHtml("")
                assertFalse(e.isFinishing)
                e.page.returnHtml(html)
            }
            assertTrue(e.isFinishing)
            assertEquals(html, File(doc.path).readText())
        }
    }
}
