/*
 * Tests the home page's document entry points and the file chooser, using storage permissions, a
 * stub server login and real files under external storage. New documents pass a storage
 * explanation and a charge check by stage before the blank editor opens. A chosen Word file is
 * converted, stored and shown. Each of the chooser's three tabs is checked: phone storage
 * browsing, WeChat and QQ download folders, and a media-store search, including that the search
 * closes its cursor.
 */
package com.solneto.wordeditor.editor

import android.Manifest.permission
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import com.solneto.wordeditor.AppTest
import com.solneto.wordeditor.MainActivity
import com.solneto.wordeditor.ui.BuyVipActivity
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.ui.filechooser.FileAdapter
import com.solneto.wordeditor.ui.filechooser.FileChooserActivity
import com.solneto.wordeditor.ui.filechooser.MediaStoreFileFragment
import com.solneto.wordeditor.ui.filechooser.StorageFileFragment
import com.solneto.wordeditor.ui.filechooser.WxQQFilesFragment
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.StageEnum.*
import com.solneto.wordeditor.utils.isChargeRequired
import com.szwzxx.wordeditor.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServerProcess
import unnamed.UserSession

class HomeDocumentTest : AppTest() {
    private val storage = arrayOf(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO, permission.READ_MEDIA_AUDIO)
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * Every test starts with the storage permissions granted; tests that need them denied revoke
     * them first.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(*storage)

    /**
     * Logs in a new user, grants the `WORD_EDITOR` feature, then refreshes the login and settings
     * so the app sees it.
     */
    private fun loginVip() {
        StubServerProcess.grantFeature(loginNewUser(), "WORD_EDITOR", 30)
        runBlocking { component.authApi.refreshLogin(); component.authApi.getSettings() }
    }

    private fun home(main: MainActivity = launch<MainActivity>().get()) = (main.fragments[0] as HomeFragment).binding

    private fun docs() = runBlocking { component.docDatabase.docDao().queryPage(9, 0) }

    /**
     * Creates missing parent folders and writes a one-character body. That body is not a valid
     * .docx, which the conversion failure test relies on.
     */
    private fun file(path: String) = File(root, path).apply { parentFile!!.mkdirs(); writeText("x") }

    /**
     * By default this opens a new chooser for "Docx". It selects tab i and requires exactly one
     * fragment of type T.
     */
    private inline fun <reified T> tab(i: Int, c: FileChooserActivity =
        follow(Intent(app, FileChooserActivity::class.java).putExtra("EXTRA_FILE_TYPE", "Docx"))): T {
        c.binding.tabLayout.getTabAt(i)!!.select()
        idle()
        return c.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun names(list: RecyclerView) = (list.adapter as FileAdapter).data.map { it.name }

    /**
     * An unknown name gives index -1, so the `!!` fails instead of returning a wrong row.
     */
    private fun row(list: RecyclerView, name: String) = idle().let { list.findViewHolderForAdapterPosition(names(list).indexOf(name))!!.itemView }

    @Test
    fun newDocExplainsStorageThenOpensBlankEditor() {
        loginVip()
        // With the permissions denied, the tap shows the explanation and starts nothing. Granting
        // them and confirming opens the editor.
        shadowOf(app).denyPermissions(*storage)
        home().btnNewDocument.performClick()
        idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("存储权限： 用于将文档及数据保存到sd卡中，避免因清除缓存而导致数据丢失", shadowOf(ask).message)
        assertNull(nextStarted())
        grant()
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val editor = follow<RichEditorActivity>(awaitStarted())
        assertEquals("新建文档", editor.binding.tvTitle.text.toString())
        // A blank editor loads the bundled page and has no document.
        assertEquals("file:////android_asset/richEditor.html", shadowOf(editor.binding.webView).lastLoadedUrl)
        assertNull(editor.doc)
    }

    @Test
    fun chargeStagesChargeTheirStageAndLaterOnes() {
        loginNewUser()
        runBlocking { component.authApi.getSettings() }
        val home = home()
        home.btnNewDocument.performClick()
        // A user without the feature is sent to `BuyVipActivity` when creating a document under
        // the default settings.
        assertEquals(BuyVipActivity::class.java.name, awaitStarted().component!!.className)
        // Saves `charge_stage` (or nothing, for null) and lists the stages that now require a
        // charge.
        val charged = { stage: String? ->
            UserSession.saveConfigs(listOfNotNull(stage).associateBy { "charge_stage" })
            StageEnum.values().filter { isChargeRequired(it) }
        }
        // The chosen stage and every stage after it in enum order are charged. An unset stage
        // charges all of them, as `charge_on_new_doc` does.
        assertEquals(StageEnum.values().toList(), charged("charge_on_new_doc"))
        assertEquals(listOf(export, others), charged("charge_on_export"))
        assertEquals(StageEnum.values().toList(), charged(null))
        assertEquals(listOf(save_doc, editor, export, others), charged("charge_on_save_doc"))
        // With `charge_on_save_doc` stored, creating a document no longer charges, so the editor
        // opens.
        home.btnNewDocument.performClick()
        assertEquals(RichEditorActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun chosenWordFileIsConvertedStoredShown() {
        loginVip()
        // Builds a real .docx containing one paragraph, so the converted page can be checked for
        // that text.
        XWPFDocument().use { d -> d.createParagraph().createRun().setText("本周完成三项工作"); file("周报.docx").outputStream().use(d::write) }
        val main = launch<MainActivity>().get()
        home(main).btnOpenDocument.performClick()
        val ask = awaitStarted()
        val chooser = follow<FileChooserActivity>(ask)
        assertEquals(3, chooser.binding.tabLayout.tabCount)
        val list = tab<StorageFileFragment>(2, chooser).binding.recyclerView
        row(list, "周报.docx").findViewById<View>(R.id.btnOpen)!!.performClick()
        assertTrue(chooser.isFinishing)
        // The chooser finishes with its result, which is handed back to `MainActivity` by hand.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(chooser).resultIntent)

        val opened = awaitStarted()
        // The editor is started in edit type 200, the same value the failure test passes with
        // `EXTRA_DOCX_FILE`.
        assertEquals(200, opened.getIntExtra("EXTRA_EDIT_TYPE", 0))
        val editor = follow<RichEditorActivity>(opened)
        // The title is set last, once the converted page is read off the main thread.
        waitUntil(60_000) { editor.binding.tvTitle.text.toString() == "周报.docx" }
        assertEquals("周报.docx", editor.binding.tvTitle.text.toString())
        editor.pageLoaded()
        assertTrue(editor.sent!!.startsWith("setHtml(") && "本周完成三项工作" in editor.sent!!)
        // Exactly one document is stored, pointing at the editor's page, and its .docx copy is not
        // empty.
        assertEquals(listOf(editor.doc!!.path), docs().map { it.path })
        assertTrue(File(docs()[0].docxPath).length() > 0)
    }

    @Test
    fun failedConversionShowsServerMessage() {
        loginVip()
        val bad = file("notes.docx")
        lateinit var editor: RichEditorActivity
        // An invalid file shows the server's message as a toast, and nothing is stored.
        assertEquals("不是有效的Word(.docx)文档", toastOf {
            editor = follow(Intent(app, RichEditorActivity::class.java).putExtra("EXTRA_EDIT_TYPE", 200).putExtra("EXTRA_DOCX_FILE", bad))
        })
        assertNull(editor.doc)
        assertEquals(0, docs().size)
    }

    @Test
    fun phoneStorageListsFoldersWordFilesStopsAtRoot() {
        File(root, "a").mkdirs()
        listOf("b/inner.docx", "x.docx", "y.DOCX", "z.txt", "docx").forEach(::file)
        val page = tab<StorageFileFragment>(2)
        val list = page.binding.recyclerView
        val at = { path: String, up: Int -> assertEquals(path to up, page.binding.tvPath.text.toString() to page.binding.btnParentDir.visibility) }
        // Folders and lowercase ".docx" files are listed. "y.DOCX", "z.txt" and a file named just
        // "docx" are left out, and an empty folder still shows.
        assertEquals(listOf("a", "b", "x.docx"), names(list))
        at("手机存储", View.GONE)
        // Folder rows hide the open button, and clicking one enters it.
        assertEquals(View.GONE, row(list, "b").findViewById<View>(R.id.btnOpen)!!.visibility)
        row(list, "b").performClick()
        assertEquals(listOf("inner.docx"), names(list))
        at("手机存储/b", View.VISIBLE)
        // The parent button is shown only below the root. Going back to the root hides it again.
        page.binding.btnParentDir.performClick()
        at("手机存储", View.GONE)
    }

    @Test
    fun weChatQqFilesNewestFirstByKeyword() {
        // Both download folders are scanned. Newest comes first (2,000,000 ms over 1,000,000 ms),
        // ".DOCX" is accepted here, and the .jpg is left out.
        file("Download/Weixin/报告.docx").setLastModified(1_000_000)
        file("tencent/QQfile_recv/合同.DOCX").setLastModified(2_000_000)
        file("Download/Weixin/图片.jpg")
        val page = tab<WxQQFilesFragment>(1)
        fun shows(vararg files: String) = waitUntil { names(page.binding.recyclerView) == files.toList() }
        shows("合同.DOCX", "报告.docx")
        // The keyword filters by name. Clearing it restores the full list.
        page.binding.etKeyWord.setText("报告")
        shows("报告.docx")
        page.binding.ivClearKeyword.performClick()
        shows("合同.DOCX", "报告.docx")
    }

    @Test
    fun mediaStoreListsWordFilesAndSearchesByTitle() {
        val word = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        // Robolectric's MIME map has no .docx entry, so one is added for the media-store rows.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx", word)
        for ((title, type) in listOf("周报" to word, "合同" to word, "照片" to "image/jpeg")) {
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put("_display_name", "$title.docx"); put("title", title); put("mime_type", type)
            })
        }
        val page = tab<MediaStoreFileFragment>(0)
        fun shows(vararg titles: String) =
            waitUntil { names(page.binding.recyclerView).map { it.substringBefore('-') }.sorted() == titles.toList() }
        shows("合同", "周报")
        // The search text is trimmed before matching titles, and the image row never appears.
        page.binding.etSearch.setText(" 周报 ")
        shows("周报")
    }

    /** The media store as [rows], so that a test sees whether the scan closed its cursor. */
    class RowsProvider : ContentProvider() {
        /**
         * Every query returns the same cursor, whatever the arguments.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor = rows
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * Must be set before the provider is queried; otherwise the `lateinit` access throws.
         */
        companion object { lateinit var rows: Cursor }
    }

    @Test
    fun mediaStoreScanClosesItsCursor() {
        RowsProvider.rows = MatrixCursor(arrayOf("title", "_data")).apply { addRow(arrayOf("周报", "$root/周报.docx")) }
        // Registered under the authority "media", so the media-store scan reads from this
        // provider.
        Robolectric.buildContentProvider(RowsProvider::class.java).create("media")
        val page = tab<MediaStoreFileFragment>(0)
        waitUntil { names(page.binding.recyclerView).size == 1 }
        assertTrue(RowsProvider.rows.isClosed)
    }
}
