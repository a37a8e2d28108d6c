/*
 * Hosts a WebView rich-text editor that loads a bundled HTML page, fills it with an existing
 * document's HTML or with a docx file converted to HTML, and writes the edited HTML back to disk.
 * onCreate wires the WebView clients and the JavaScript bridge, builds the formatting toolbar from
 * two parallel lists, attaches the menu fragment, then loads content in a lifecycle coroutine.
 * HTML reaches the page through EditorChromeClient, which holds it until the page reports full
 * progress. Format state from the page flows back through JsCallback into the toolbar and menu,
 * and menu choices flow out through ActionClickListener. Saving asks the page for fresh HTML and
 * expects the reply to reach HtmlSaveCallback, which writes the file and uses exitAfterSave to
 * decide whether to finish.
 */
package com.solneto.wordeditor.ui.editor

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.even.mricheditor.ActionType
import com.even.mricheditor.ui.ActionImageView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.bean.event.NewDocumentEvent
import com.solneto.wordeditor.databinding.ActivityRichEditorBinding
import com.solneto.wordeditor.db.DocDatabase
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.ui.editor.fragment.EditHyperlinkDialog
import com.solneto.wordeditor.ui.editor.fragment.EditTableDialog
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment
import com.solneto.xbqsdk.util.PermissionRequester
import com.solneto.xbqsdk.util.coroutine.launchInLifecycle
import com.solneto.xbqsdk.util.coroutine.runOnIo
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.UCropMultipleActivity

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import unnamed.CancelClickListener
import unnamed.CommonUtils
import unnamed.CropImageEngineHolder
import unnamed.CropRequest
import unnamed.DocConverter
import unnamed.EditorBridge
import unnamed.EditorCallback
import unnamed.EditorFeature
import unnamed.ExitListener
import unnamed.FileHelper
import unnamed.FileIoHelper
import unnamed.FileStorageApi
import unnamed.HyperlinkInsertListener
import unnamed.ImageLoaderEngine
import unnamed.ImagePickerModel
import unnamed.IndexedMenuRunnable
import unnamed.KeyboardHelper
import unnamed.MenuCheckedRunnable
import unnamed.MenuColorRunnable
import unnamed.MenuNumberRunnable
import unnamed.OnActionClickListener
import unnamed.PermissionGroups
import unnamed.PermissionInterceptor
import unnamed.PermissionResultCallback
import unnamed.SaveAndExitListener
import unnamed.SoftInputLayoutListener
import unnamed.StartCropEngine
import unnamed.TableInsertListener
import unnamed.TemplateItemClickListener
import unnamed.TitleConfirmListener
import unnamed.TitleTextWatcher
import unnamed.ToolbarClickListener
import unnamed.onSingleClick

@AndroidEntryPoint
class RichEditorActivity : Hilt_RichEditorActivity<ActivityRichEditorBinding>() {

    /**
     * The document being edited; null means a new, unsaved document, which makes saveDoc ask for a
     * title and updateTitle show the placeholder text.
     */
    var doc: DocBean? = null
    /**
     * Source file for an import, used only when editType is 200.
     */
    var docxFile: File? = null

    @Inject
    lateinit var db: DocDatabase

    @Inject
    lateinit var docStorage: FileStorageApi

    @Inject
    lateinit var richEditorFeature: EditorFeature

    @Inject
    lateinit var docConvert: DocConverter

    /**
     * Shown at the end of onCreate and dismissed by PageLoadClient; it is nulled after dismissal
     * so a later onPageFinished does nothing.
     */
    var loadingDialog: WaitDialog? = null
    lateinit var webChromeClient: EditorChromeClient
    /**
     * When true, opening the bottom panel hides the soft keyboard first.
     */
    var keyboardVisible = false
    /**
     * Null until onCreate builds it over the WebView, which is why every use goes through a safe
     * call.
     */
    var richEditor: EditorBridge? = null
    lateinit var mRichEditorCallback: EditorCallback
    lateinit var mEditorMenuFragment: EditorMenuFragment

    /**
     * Read and cleared by HtmlSaveCallback after a successful write; when set, the activity
     * finishes after saving. It is volatile, so a write on one thread is seen by a read on
     * another.
     */
    @Volatile
    var exitAfterSave = false

    /**
     * 100 reads the document's existing HTML file; 200 imports docxFile into a new document; any
     * other value loads no content.
     */
    var editType = 100
    /**
     * Holds the HTML read by the load coroutine before it is passed to
     * EditorChromeClient.loadHtml.
     */
    var htmlContent = ""

    /**
     * Order matters: entry i pairs with icon i in mActionTypeIconList, and both lists hold 25
     * entries. Adding a type without its icon makes the toolbar loop throw
     * IndexOutOfBoundsException, and a mismatched order puts the wrong icon on a button. Each type
     * also becomes its button's tag, which the callbacks later look up.
     */
    val actionTypes: List<ActionType> = listOf(
        ActionType.BOLD,
        ActionType.ITALIC,
        ActionType.UNDERLINE,
        ActionType.STRIKETHROUGH,
        ActionType.SUBSCRIPT,
        ActionType.SUPERSCRIPT,
        ActionType.NORMAL,
        ActionType.H1,
        ActionType.H2,
        ActionType.H3,
        ActionType.H4,
        ActionType.H5,
        ActionType.H6,
        ActionType.INDENT,
        ActionType.OUTDENT,
        ActionType.JUSTIFY_LEFT,
        ActionType.JUSTIFY_CENTER,
        ActionType.JUSTIFY_RIGHT,
        ActionType.JUSTIFY_FULL,
        ActionType.ORDERED,
        ActionType.UNORDERED,
        ActionType.LINE,
        ActionType.BLOCK_CODE,
        ActionType.BLOCK_QUOTE,
        ActionType.CODE_VIEW
    )
    /**
     * Icons aligned by index with actionTypes; keep both lists the same length and order.
     */
    val mActionTypeIconList: List<Int> = listOf(
        R.drawable.ic_format_bold,
        R.drawable.ic_format_italic,
        R.drawable.ic_format_underlined,
        R.drawable.ic_format_strikethrough,
        R.drawable.ic_format_subscript,
        R.drawable.ic_format_superscript,
        R.drawable.ic_format_para,
        R.drawable.ic_format_h1,
        R.drawable.ic_format_h2,
        R.drawable.ic_format_h3,
        R.drawable.ic_format_h4,
        R.drawable.ic_format_h5,
        R.drawable.ic_format_h6,
        R.drawable.ic_format_indent_increase,
        R.drawable.ic_format_indent_decrease,
        R.drawable.ic_format_align_left,
        R.drawable.ic_format_align_center,
        R.drawable.ic_format_align_right,
        R.drawable.ic_format_align_justify,
        R.drawable.ic_format_list_numbered,
        R.drawable.ic_format_list_bulleted,
        R.drawable.ic_line,
        R.drawable.ic_code_block,
        R.drawable.ic_format_quote,
        R.drawable.ic_code_review
    )

    inner class PageLoadClient : WebViewClient() {

        // Called when the page load ends; this is the only place in the activity that dismisses
        // the initial loading dialog.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loadingDialog?.doDismiss()
            loadingDialog = null
        }

    }

    /**
     * Solves the race between loading content and loading the page. If loadHtml runs before
     * progress reaches 100, the HTML is only stored; the 100 event sends it. If it runs after, it
     * is sent at once.
     */
    inner class EditorChromeClient : WebChromeClient() {

        @Volatile
        var pageLoaded = false
        /**
         * Keeps the last HTML given, so every later 100-progress event sends it again.
         */
        var pendingHtml = ""

        fun loadHtml(html: String) {
            pendingHtml = html
            // Empty HTML is stored but never sent to the page, so a missing or empty file leaves
            // the editor blank.
            if (pageLoaded && html.isNotEmpty()) {
                richEditor?.setHtml(html)
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only full progress counts as loaded; partial progress events only update the base
            // class.
            if (newProgress == 100) {
                pageLoaded = true
                if (pendingHtml.isNotEmpty()) {
                    richEditor?.setHtml(pendingHtml)
                }
                // When KeyboardHelper reports an invisible height of zero or less for the window,
                // the soft input is toggled through the app's InputMethodManager.
                val softInputHeight: Int = KeyboardHelper.getInvisibleHeight(window)
                if (softInputHeight <= 0) {
                    (Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.toggleSoftInput(
                        0,
                        0
                    )
                }
            }
        }

    }

    /**
     * Receives format-state changes from the page. Each UI update is posted to a view, so it runs
     * on the UI thread and not on the thread that delivered the callback.
     */
    inner class JsCallback : EditorCallback() {

        override fun onActionStateChanged(type: ActionType, value: String) {

            // The button is found through the tag set in onCreate. Types with no toolbar button,
            // such as FAMILY or SIZE, return null and skip this step.
            binding.llActionBarContainer.findViewWithTag<ActionImageView>(type)?.let {
                it.post(com.even.mricheditor.ui.ActionStateRunnable(it, type, value))
            }
            // Also mirrors the state into the menu fragment, which onCreate creates before the
            // page can report anything.
            mEditorMenuFragment.binding.let {
                when (type) {
                    // For these toggles the value is parsed with toBoolean: "true" in any case
                    // gives true, and anything else gives false.
                    ActionType.BOLD,
                    ActionType.ITALIC,
                    ActionType.UNDERLINE,
                    ActionType.SUBSCRIPT,
                    ActionType.SUPERSCRIPT,
                    ActionType.STRIKETHROUGH,
                    ActionType.JUSTIFY_LEFT,
                    ActionType.JUSTIFY_CENTER,
                    ActionType.JUSTIFY_RIGHT,
                    ActionType.JUSTIFY_FULL,
                    ActionType.ORDERED,
                    ActionType.UNORDERED,
                    ActionType.NORMAL,
                    ActionType.H1,
                    ActionType.H2,
                    ActionType.H3,
                    ActionType.H4,
                    ActionType.H5,
                    ActionType.H6 -> it.root.post(
                        MenuCheckedRunnable(
                            mEditorMenuFragment,
                            type,
                            value.toBoolean()
                        )
                    )
                    ActionType.FAMILY -> it.root.post(
                        IndexedMenuRunnable(
                            1,
                            mEditorMenuFragment,
                            value
                        )
                    )
                    ActionType.SIZE -> it.root.post(
                        MenuNumberRunnable(
                            ActionType.SIZE,
                            mEditorMenuFragment,
                            value.toDouble()
                        )
                    )
                    // Both colour kinds share one runnable, which receives the type to tell them
                    // apart.
                    ActionType.FORE_COLOR,
                    ActionType.BACK_COLOR -> {
                        it.root.post(
                            MenuColorRunnable(
                                value,
                                type,
                                mEditorMenuFragment
                            )
                        )
                    }
                    // Parsed like SIZE: "1.5" becomes 1.5.
                    ActionType.LINE_HEIGHT -> {
                        it.root.post(
                            MenuNumberRunnable(
                                ActionType.LINE_HEIGHT,
                                mEditorMenuFragment,
                                value.toDouble()
                            )
                        )
                    }
                    else -> Unit
                }
            }
        }

    }

    /**
     * Captures the target document at construction, so a later change to the activity's doc does
     * not redirect this save.
     */
    inner class HtmlSaveCallback(val doc: DocBean) : EditorCallback.OnGetHtmlListener,
        EditorCallback.OnHtmlResultListener {

        override fun onHtmlReceived(html: String) {
            // Empty HTML writes nothing, shows a short toast and returns before the exit check, so
            // the activity stays open.
            if (html.isEmpty()) {
                ToastUtils.showShort("请输入文档内容")
                return
            }
            com.blankj.utilcode.util.LogUtils.d(html)
            // Overwrites the HTML file (the false argument means no append). Then any docx copy is
            // deleted, since it no longer matches the saved HTML.
            FileIoHelper.writeString(html, FileHelper.getFile(doc.path), false)
            if (doc.docxPath.isNotEmpty()) {
                FileHelper.delete(doc.docxPath)
            }
            ToastUtils.showShort("保存成功")
            // Cleared before finish so a later save does not close the activity unless the flag is
            // set again.
            if (exitAfterSave) {
                exitAfterSave = false
                finish()
            }

        }

    }

    /**
     * Saves the current HTML, first creating and registering a document when none exists yet.
     */
    fun saveDoc() {
        val editingDoc = doc
        // With no document, the user must name it. Nothing is written until the title is
        // confirmed, and cancelling leaves doc null.
        if (editingDoc == null) {
            val input = EditText(this)
            val dialog: AlertDialog =
                AlertDialog.Builder(this).setView(input).setTitle(R.string.pls_type_document_title)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.confirm,
                        TitleConfirmListener(input, { title ->
                            doc = DocBean().apply {
                                this.title = title
                                path = CommonUtils.newHtmlFile().absolutePath
                                // Derives the docx path from the HTML path: "/x/abc.html" gives
                                // "/x/abc.docx". replace changes every ".html" in the path, not
                                // only the extension.
                                docxPath = path.replace(".html", ".docx")
                            }
                            // Runs in order: insert the record, show its title, announce it over
                            // EventBus, drop any docx, then ask the page for HTML. The listener is
                            // set before the script runs so the reply finds the right document.
                            launchInLifecycle(this) {
                                db.docDao().insert(doc!!)
                                updateTitle()
                                EventBus.getDefault().post(
                                    NewDocumentEvent(
                                        doc!!
                                    )
                                )

                                if (doc!!.docxPath.isNotEmpty()) {
                                    FileHelper.delete(doc!!.docxPath)
                                }

                                richEditor?.let {
                                    mRichEditorCallback.setOnGetHtmlListener(HtmlSaveCallback(doc!!))
                                    it.executeJs("javascript:refreshHTML()")
                                }
                            }
                        })
                    ).setNegativeButton(R.string.cancel, CancelClickListener()).show()
            // AlertDialog.getButton returns a button only after show(), so these two steps must
            // stay after the show() call. The confirm button starts disabled.
            input.addTextChangedListener(TitleTextWatcher(dialog))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
        } else {
            // For an existing document, the docx copy is removed before the page is asked for
            // HTML.
            if (editingDoc.docxPath.isNotEmpty()) {
                FileHelper.delete(editingDoc.docxPath)
            }
            richEditor?.let {
                mRichEditorCallback.setOnGetHtmlListener(HtmlSaveCallback(editingDoc))
                it.executeJs("javascript:refreshHTML()")
            }
        }
    }

    /**
     * Shows the placeholder for a new document, otherwise the stored title; a null title prints as
     * "null" through toString.
     */
    fun updateTitle() {
        binding.tvTitle.apply {
            text = if (doc == null) {
                "新建文档"
            } else {
                doc!!.title.toString()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.gyf.immersionbar.ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
        // Intent extras decide the mode: edit type (default 100), document to open and docx to
        // import.
        editType = intent.getIntExtra("EXTRA_EDIT_TYPE", 100)
        doc = intent.getParcelableExtra("EXTRA_DOC")
        docxFile = intent.getSerializableExtra("EXTRA_DOCX_FILE") as? File
        val docxUri = intent.getParcelableExtra<Parcelable>("EXTRA_DOCX_URI") as? Uri

        // The clients and the "MRichEditor" JavaScript interface are set before loadUrl, so the
        // first progress events and page calls reach them. JavaScript, DOM storage and file access
        // are enabled for the local editor page.
        binding.webView.webViewClient = PageLoadClient()
        webChromeClient = EditorChromeClient()
        binding.webView.webChromeClient = webChromeClient
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.allowFileAccess = true
        mRichEditorCallback = JsCallback()
        binding.webView.addJavascriptInterface(mRichEditorCallback, "MRichEditor")
        //Android webview加载本地文件方法
        binding.webView.loadUrl("file:////android_asset/richEditor.html")
        // Built right after loading starts; until here richEditor is null and JsCallback-driven
        // code finds no editor.
        richEditor = EditorBridge(binding.webView)

        // Buttons are 40 dp square with 9 dp padding, converted to pixels. At density 2.0 this
        // gives 80 px buttons with 18 px padding.
        val toolbarWidth = 40.toFloat() // 宽

        val toolbarDividePadding = (9.toFloat()).toInt()

        val actionSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toolbarWidth, resources.displayMetrics
        ).toInt()

        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toolbarDividePadding.toFloat(), resources.displayMetrics
        ).toInt()

        // One ActionImageView per action type, added to the horizontal bar in list order.
        for (i in actionTypes.indices) {
            val actionImageView = ActionImageView(this, 0)
            actionImageView.layoutParams = LinearLayout.LayoutParams(actionSize, actionSize)
            actionImageView.setPadding(padding, padding, padding, padding)
            actionImageView.setActionType(actionTypes[i])
            // The ActionType tag is the key that JsCallback and ActionClickListener use to find
            // this button.
            actionImageView.tag = actionTypes[i]
            actionImageView.setActivatedColor(R.color.colorSecondary)
            actionImageView.setDeactivatedColor(R.color.tintColor)
            actionImageView.setRichEditorAction(richEditor)
            actionImageView.setBackgroundResource(R.drawable.btn_colored_material)
            actionImageView.setImageResource(mActionTypeIconList[i])
            actionImageView.setOnClickListener(ToolbarClickListener(actionImageView, 0))
            binding.llActionBarContainer.addView(actionImageView)
        }

        // The menu fragment goes into the fl_action container, which the ivAction button shows and
        // hides.
        mEditorMenuFragment = EditorMenuFragment()
        mEditorMenuFragment.setActionClickListener(ActionClickListener())
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_action, mEditorMenuFragment, EditorMenuFragment::class.java.name)
            .commit()

        val listener =
            TemplateItemClickListener(this)
        // Watch layout changes of the content view to follow the soft keyboard
        val activityWindow = window
        // FLAG_LAYOUT_NO_LIMITS is removed before the listener is attached, so the content view is
        // laid out within the window's normal bounds.
        if ((activityWindow.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        val contentView = activityWindow.findViewById<FrameLayout>(android.R.id.content)!!
        // The starting invisible height is held in a one-element array, a mutable holder passed to
        // the layout listener.
        val invisibleHeight = intArrayOf(KeyboardHelper.getInvisibleHeight(activityWindow))
        val layoutListener = SoftInputLayoutListener(activityWindow, invisibleHeight, listener)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        contentView.setTag(-8, layoutListener)


        // Back and save go through onSingleClick wrappers.
        binding.btnBack.onSingleClick {
            showExitConfirm()
        }

        binding.btnSave.onSingleClick {
            saveDoc()
        }

        // 显示/隐藏底部工具栏
        binding.ivAction.onSingleClick {
            // Toggles the bottom panel between VISIBLE and GONE. If the keyboard is showing when
            // the panel opens, the keyboard is hidden first.
            if (binding.flAction.visibility == View.VISIBLE) {
                binding.flAction.visibility = View.GONE
            } else {
                if (keyboardVisible) {
                    KeyboardHelper.hideSoftInput(this)
                }
                binding.flAction.visibility = View.VISIBLE
            }
        }

        binding.ivActionUndo.onSingleClick {
            richEditor?.executeJs("javascript:undo()")
        }

        binding.ivActionRedo.onSingleClick {
            richEditor?.executeJs("javascript:redo()")
        }

        // These toolbar buttons send fixed values; user-chosen values come through
        // ActionClickListener instead.
        binding.ivActionTxtColor.onSingleClick {
            richEditor?.executeJs("javascript:foreColor('blue')")
        }

        binding.ivActionTxtBgColor.onSingleClick {
            richEditor?.executeJs("javascript:backColor('red')")
        }

        binding.ivActionLineHeight.onSingleClick {
            richEditor?.executeJs("javascript:lineHeight(20.0)")
        }

        binding.ivActionInsertImage.onSingleClick {
            onClickInsertImage()
        }

        // The keyboard is hidden before the dialog opens; the listener gets the activity so it can
        // act on the editor.
        binding.ivActionInsertLink.onSingleClick {
            KeyboardHelper.hideSoftInput(this)
            val insertDialog = EditHyperlinkDialog(this)
            insertDialog.setOnHyperlinkListener(HyperlinkInsertListener(this))
            insertDialog.show()
        }

        binding.ivActionTable.onSingleClick {
            KeyboardHelper.hideSoftInput(this)
            val insertDialog = EditTableDialog(this)
            insertDialog.setOnTableListener(TableInsertListener(this))
            insertDialog.show()
        }

        // Stays up until PageLoadClient sees the page finish, whatever happens to the content load
        // below.
        loadingDialog = WaitDialog.show("正在加载，请稍候...")
        launchInLifecycle(this) {
            // File reads run on the IO dispatcher, and the result is handed to the page from the
            // coroutine's own context. With no doc, htmlContent stays empty and nothing is sent.
            if (editType == 100) {
                runOnIo {
                    doc?.let {
                        htmlContent = FileIoHelper.readString(FileHelper.getFile(it.path))
                    }
                }
                webChromeClient.loadHtml(htmlContent)
                updateTitle()
            } else if (editType == 200) {
                // Without a docx file the import ends here, leaving doc unchanged.
                val docxFile = docxFile ?: return@launchInLifecycle
                val importDialog = WaitDialog.show("正在加载文件,请稍候...")
                val htmlPath: String = CommonUtils.newHtmlFile().absolutePath
                // The copy sits beside the new HTML file: "/x/abc.html" gives "/x/abc_real.docx".
                val docDocxPath: String = htmlPath.replace(".html", "_real.docx")
                // docx 文件复制
                val file = File(docDocxPath)
                // A directory is copied whole, and a plain file is copied as a single file.
                runOnIo {
                    if (docxFile.isDirectory) {
                        FileHelper.copyDir(docxFile, file)
                    } else {
                        FileHelper.copyFile(docxFile, file)
                    }
                }

                val apiResponse =
                    docConvert.docxToHtml(File(docDocxPath), File(htmlPath))
                // If conversion fails, the response message is shown and no record is created, so
                // the title shows whatever doc already was.
                if (!apiResponse.success()) {
                    ToastUtils.showShort(apiResponse.message)
                    importDialog.doDismiss()
                    updateTitle()
                    return@launchInLifecycle
                }
                // The title is the imported file's full name, extension included, for example
                // "report.docx".
                val doc = DocBean().apply {
                    path = htmlPath
                    docxPath = docDocxPath
                    title = docxFile.name
                }
                db.docDao().insert(doc)
                // Setting the activity's doc makes later saves write to this record instead of
                // prompting for a title.
                this@RichEditorActivity.doc = doc
                htmlContent = runOnIo { FileIoHelper.readString(FileHelper.getFile(htmlPath)) }
                webChromeClient.loadHtml(htmlContent)
                importDialog.doDismiss()
                updateTitle()
            }
        }
    }

    /**
     * Both buttons go through listeners that receive the activity; the dialog cannot be dismissed
     * by cancelling.
     */
    fun showExitConfirm() {
        MessageDialog.build().setTitle("提示").setMessage("是否保存文档？").setCancelable(false)
            .setOkButton(
                "保存并退出",
                SaveAndExitListener(this)
            ).setCancelButton(
                "直接退出",
                ExitListener(this)
            ).show(this)
    }

    /**
     * super is not called, so the back key never closes the activity directly; it only opens the
     * confirm dialog.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    /**
     * Turns menu-fragment selections into editor commands.
     */
    inner class ActionClickListener : OnActionClickListener {

        override fun onActionSelected(type: ActionType?, vararg extra: Any?) {
            richEditor ?: return
            // Only the first extra is used, and it must be a String; any other type throws
            // ClassCastException. With no extras it is empty.
            val extraStr = if (extra.isNotEmpty()) extra[0] as String else ""
            when (type) {
                ActionType.BOLD,
                ActionType.ITALIC,
                ActionType.UNDERLINE,
                ActionType.SUBSCRIPT,
                ActionType.SUPERSCRIPT,
                ActionType.STRIKETHROUGH,
                ActionType.JUSTIFY_LEFT,
                ActionType.JUSTIFY_CENTER,
                ActionType.JUSTIFY_RIGHT,
                ActionType.JUSTIFY_FULL,
                ActionType.CODE_VIEW,
                ActionType.ORDERED,
                ActionType.UNORDERED,
                ActionType.INDENT,
                ActionType.OUTDENT,
                ActionType.BLOCK_QUOTE,
                ActionType.BLOCK_CODE,
                ActionType.NORMAL,
                ActionType.H1,
                ActionType.H2,
                ActionType.H3,
                ActionType.H4,
                ActionType.H5,
                ActionType.H6,
                ActionType.LINE -> {
                    // Every type in this branch is also in actionTypes, so a tagged button exists
                    // and the click reuses its toolbar handler. A type added here without a button
                    // makes findViewWithTag return null, and the non-null declaration then throws.
                    val view: ActionImageView = binding.llActionBarContainer.findViewWithTag(type)
                    view.performClick()
                }
                ActionType.FORE_COLOR -> {
                    // The value is placed inside single quotes in the script, for example
                    // "foreColor('#ff0000')".
                    richEditor?.executeJs("javascript:foreColor('$extraStr')")
                }
                ActionType.BACK_COLOR -> {
                    richEditor?.executeJs("javascript:backColor('$extraStr')")
                }
                ActionType.FAMILY -> {
                    richEditor?.executeJs("javascript:fontName('$extraStr')")
                }
                ActionType.SIZE -> {
                    // The text is parsed and re-printed as a double: "14" produces
                    // "fontSize(14.0)". Non-numeric text throws NumberFormatException.
                    richEditor?.executeJs("javascript:fontSize(" + extraStr.toDouble() + ")")
                }
                ActionType.LINE_HEIGHT -> {
                    richEditor?.executeJs("javascript:lineHeight(" + extraStr.toDouble() + ")")
                }
                ActionType.IMAGE -> {
                    onClickInsertImage()
                }
                ActionType.LINK -> {
                    KeyboardHelper.hideSoftInput(this@RichEditorActivity)
                    val insertDialog =
                        EditHyperlinkDialog(this@RichEditorActivity)
                    insertDialog.setOnHyperlinkListener(HyperlinkInsertListener(this@RichEditorActivity))
                    insertDialog.show()
                }
                ActionType.TABLE -> {
                    KeyboardHelper.hideSoftInput(this@RichEditorActivity)
                    val insertDialog =
                        EditTableDialog(this@RichEditorActivity)
                    insertDialog.setOnTableListener(TableInsertListener(this@RichEditorActivity))
                    insertDialog.show()
                }
                else -> Unit
            }
        }

    }

    /**
     * Configures and opens the image picker with a custom permission flow and cropping. The first
     * result is embedded into the page as a base64 data URI.
     */
    fun onClickInsertImage() {
        val selectionModel = ImagePickerModel(PictureSelector.create(this))
        val config = selectionModel.config
        config.imageEngine = ImageLoaderEngine.Holder.instance
        config.onPermissionsEventListener = object : PermissionInterceptor {
            override fun requestPermission(
                fragment: Fragment?, permissionArray: Array<String>,
                call: PermissionResultCallback
            ) {
                // An empty request counts as granted at once, without prompting.
                if (permissionArray.isEmpty()) {
                    call.onResult(true, permissionArray)
                    return
                }
                Log.d(
                    "dev-image", "requestPermission: " + permissionArray.joinToString(",")
                )
                // Each known permission becomes a readable explanation and any other permission
                // keeps its raw name. Lines are joined with newlines into one prompt.
                val message = permissionArray.map { entity: String ->
                    when (entity) {
                        Manifest.permission.CAMERA -> "相机权限：用于拍照获取图片"
                        Manifest.permission.READ_MEDIA_AUDIO -> "访问音频权限：用于读取音频列表"
                        Manifest.permission.READ_MEDIA_IMAGES -> "访问图片权限：用于读取图片列表"
                        Manifest.permission.READ_MEDIA_VIDEO -> "访问视频权限：用于读取视频列表"
                        Manifest.permission.READ_EXTERNAL_STORAGE -> "外部存储权限：用于读取图片"
                        else -> entity
                    }
                }.joinToString("\n")
                // fragment is required here and throws if null. Both outcomes report back with the
                // full requested array.
                PermissionRequester.request(
                    fragment!!, message, permissionArray.toList().toTypedArray(),
                    { call.onResult(true, permissionArray) }, { _: List<String> -> call.onResult(false, permissionArray) }
                )
            }

            // Permission groups are expanded into individual permissions before the check.
            override fun hasPermissions(permissionArray: Array<String>): Boolean {
                val permissions = ArrayList<String>()
                permissions.addAll(PermissionGroups.expand(permissionArray))
                return CommonUtils.hasPermissions(this@RichEditorActivity, permissions)
            }
        }
        config.cropFileEngine = object : StartCropEngine {
            override fun onStartCrop(
                fragment: PictureCommonFragment?, srcUri: Uri?, destinationUri: Uri?,
                dataSource: ArrayList<String>
            ) {
                val source = srcUri!!
                val destination = destinationUri!!
                // An empty source list is rejected before any crop request is built.
                if (dataSource.size <= 0) {
                    throw IllegalArgumentException("Missing required parameters, count cannot be less than 1")
                }
                // A single item uses the one-image request, and more than one passes the whole
                // list.
                val cropRequest = if (dataSource.size == 1) {
                    CropRequest(source, destination)
                } else {
                    CropRequest(source, destination, dataSource)
                }
                // Crop with the app's image loader and JPEG output at quality 70
                val imageLoader = CropImageLoader()
                val options = cropRequest.options
                CropImageEngineHolder.engine = imageLoader
                // The output is JPEG at quality 70, merged into the request options under the crop
                // library's option keys.
                val compressOptions = Bundle()
                compressOptions.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name)
                compressOptions.putInt("com.yalantis.ucrop.CompressionQuality", 70)
                options.putAll(compressOptions)
                val startFragment = fragment!!
                val cropDataSource = options.getStringArrayList("com.yalantis.ucrop.CropTotalDataSource")
                val cropIntent = cropRequest.intent
                // The total data source is read back from the options: more than one entry opens
                // the multiple-image crop screen, and otherwise the single-image screen opens.
                if (cropDataSource != null && cropDataSource.size > 1) {
                    cropIntent.setClass(this@RichEditorActivity, UCropMultipleActivity::class.java)
                } else {
                    cropIntent.setClass(this@RichEditorActivity, UCropActivity::class.java)
                }
                cropIntent.putExtras(options)
                // Started from the picker's fragment, so the result returns there under
                // Crop.REQUEST_CROP.
                startFragment.startActivityForResult(cropIntent, Crop.REQUEST_CROP)
            }
        }
        selectionModel.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {}
            override fun onResult(editorMedias: ArrayList<LocalMedia>?) {
                // 先校验非空与有效性，再取首项
                if (editorMedias.isNullOrEmpty()) {
                    return
                }
                // Only the first picked image is used; it is dropped if the editor does not exist
                // yet.
                editorMedias.firstOrNull()?.let { media ->
                    // 使用安全调用链判断 richEditor 是否存在
                    richEditor?.let { editor ->
                        val fileName = media.fileName
                        // The cropped file's path; its bytes are what gets embedded.
                        val cutPath: String = media.cutPath
                        // The part after the last dot becomes the image subtype, so "my.photo.png"
                        // gives "png". A name without a dot is taken as JPEG.
                        val subtype = fileName.substringAfterLast('.', "jpeg")
                        // NO_WRAP keeps the base64 on one line, so no line breaks end up inside
                        // the JavaScript string.
                        val data: String =
                            Base64.encode(FileIoHelper.readBytes(FileHelper.getFile(cutPath)), Base64.NO_WRAP)
                                .toString(Charsets.UTF_8)
                        // Produces, for example, "data:image/png;base64,..." and passes it to the
                        // page's insertImageUrl.
                        editor.executeJs("javascript:insertImageUrl('data:image/$subtype;base64,$data')")
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Only an INVISIBLE panel becomes GONE, so it takes no layout space; VISIBLE and GONE are
        // left unchanged.
        if (binding.flAction.visibility == View.INVISIBLE) {
            binding.flAction.visibility = View.GONE
        }
    }

}
