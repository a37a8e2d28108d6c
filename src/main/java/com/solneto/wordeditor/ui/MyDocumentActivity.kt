/*
 * Shows the user's saved documents as a paged list read from DocDatabase through
 * MyDocumentViewModel. onCreate loads the first page, and each load-more gesture calls loadMore,
 * which advances the view model's page and offset and appends the next page. Tapping a row opens
 * it in EditorActivity; long-pressing opens a bottom sheet to share or delete it. adapter.data is
 * the shared list: loadMore, deleteDocument and the two event handlers all change it in place and
 * notify the adapter themselves. The event handlers keep the list in step with documents created
 * or deleted on other screens.
 */
package com.solneto.wordeditor.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.adapter.MyDocumentAdapter
import com.solneto.wordeditor.bean.event.DeleteDocumentEvent
import com.solneto.wordeditor.bean.event.NewDocumentEvent
import com.solneto.wordeditor.bean.viewmodel.MyDocumentViewModel
import com.solneto.wordeditor.databinding.ActivityMyDocumentBinding
import com.solneto.wordeditor.databinding.DlgDocumentOperateBinding
import com.solneto.wordeditor.db.DocDatabase
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.runIfCharged
import com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration
import com.solneto.xbqsdk.util.coroutine.launchTask
import com.solneto.xbqsdk.util.coroutine.runInBackground
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DocConverter
import unnamed.FileHelper
import unnamed.ShareUtils
import unnamed.onClick
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint
class MyDocumentActivity : BaseViewBindingActivity<ActivityMyDocumentBinding>() {
    @Inject
    lateinit var adapter: MyDocumentAdapter
    @Inject
    lateinit var db: DocDatabase
    @Inject
    lateinit var docConvert: DocConverter

    companion object {
        /**
         * Added to every adapter position computed from adapter.data, so at 0 a data index and an
         * adapter position are the same.
         */
        const val defaultIndex = 0
    }

    private val viewModel: MyDocumentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val barConfig = ImmersionBar.with(this)
        barConfig.transparentStatusBar()
        barConfig.init()

        binding.btnBack.onClick { finish() }
        binding.recyclerView.apply {
            adapter = this@MyDocumentActivity.adapter
            layoutManager = LinearLayoutManager(this@MyDocumentActivity)
            addItemDecoration(LinearSpaceDecoration(4f, 1))
        }
        adapter.apply {
            setOnItemClickListener { _, _, position ->
                runIfCharged("editDocument", StageEnum.editor) {
                    val item = adapter.getItem(position)
                    var docxFile = File(item.docxPath)
                    // The converted docx is preferred; if it is missing on disk, the file at
                    // item.path is handed to the editor instead.
                    if (!docxFile.exists()) {
                        docxFile = File(item.path)
                    }
                    launchTask {
                        EditorActivity.editOfficeFile(
                            docxFile,
                            ext = ".docx"
                        )
                    }
                }
            }
            setOnItemLongClickListener { _, view, position ->
                showOperateDialog(this, view, position)
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                true
            }
        }

        binding.refreshLayout.apply {
            // Pull-to-refresh is off; the list only grows through load-more.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                lifecycleScope.launch { loadMore(it as SmartRefreshLayout) }
            }
        }

        lifecycleScope.launch {
            val documents = viewModel.findFirstPage()
            // Load-more is only enabled when the first page has rows; an empty result shows the
            // no-data layout instead.
            if (documents.size > 0) {
                binding.refreshLayout.apply {
                    setEnableLoadMore(true)
                }
                adapter.setList(documents)
            } else {
                binding.refreshLayout.apply {
                    setEnableLoadMore(false)
                }
                adapter.setEmptyView(R.layout.recycle_no_data)
            }
        }

        binding.extraView.setup(this, "mydocuments")
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private fun showOperateDialog(
        recycler: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val item = adapter.getItem(position)
        val dialog = BottomSheetDialog(this)
        val dlgBinding = DlgDocumentOperateBinding.bind(
            dialog.layoutInflater.inflate(
                R.layout.dlg_document_operate,
                null, false
            )
        )
        dialog.setContentView(dlgBinding.root)

        dlgBinding.btnShare.onClick {
            dialog.dismiss()
            // Sharing only runs inside runIfCharged, keyed "shareDocument" with the export stage.
            runIfCharged("shareDocument", StageEnum.export) {
                launchTask {
                    val showWaitDialog = WaitDialog.show("正在读取文件,请稍候")
                    // A docx path without the "_real.docx" suffix is renamed, for example "a.docx"
                    // becomes "a_real.docx". Its old file is deleted first, and the new path is
                    // saved to the database in the background.
                    if (!item.docxPath.endsWith("_real.docx")) {
                        FileHelper.delete(item.docxPath)
                        item.docxPath = item.docxPath.replace(".docx", "_real.docx")
                        runInBackground {
                            db.docDao().update(item)
                        }
                    }
                    // Conversion from item.path only happens when no file exists at the docx path,
                    // so a later share reuses the earlier output.
                    if (!FileHelper.exists(item.docxPath)) {
                        docConvert.convert(
                            File(item.path),
                            File(item.docxPath)
                        )
                    }
                    // The wait dialog closes before the share sheet opens.
                    showWaitDialog.doDismiss()
                    ShareUtils.shareFile(this@MyDocumentActivity, item.docxPath)
                }
            }
        }

        dlgBinding.btnDelete.onClick {
            dialog.dismiss()
            AlertDialog.Builder(this)
                .setMessage("确认要删除？")
                .setPositiveButton(R.string.confirm) { _, _ ->
                    lifecycleScope.launch { deleteDocument(item) }
                }
                .setNegativeButton(R.string.cancel) { negativeDialog, _ -> negativeDialog.dismiss() }
                .show()
        }

        dlgBinding.btnCancel.onClick { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Deletes the database row first, then both files on disk, then the list row. indexOf returns
     * -1 when the row is already gone, for example after onDocumentDelete, and removal is then
     * skipped.
     */
    suspend fun deleteDocument(item: DocBean) {
        db.docDao().delete(item)
        FileHelper.delete(item.path)
        FileHelper.delete(item.docxPath)
        val index = adapter.data.indexOf(item)
        if (index != -1) {
            adapter.removeAt(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDocumentDelete(event: DeleteDocumentEvent) {
        // Matches on id rather than on the object, since the event can carry a different DocBean
        // instance than the one in the list.
        val item = adapter.data.find { it.id == event.data.id }
        if (item != null) {
            val index = adapter.data.indexOf(item)
            if (index != -1) {
                adapter.removeAt(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDocument(event: NewDocumentEvent) {
        val doc = event.data
        adapter.data.let {
            it.add(doc)
            // The new document is appended, so its position is the last index. In a list that was
            // empty it lands at position 0.
            adapter.notifyItemInserted(it.size - 1 + defaultIndex)
            // When this is the only row, the whole list is refreshed so the adapter leaves its
            // empty state.
            if (it.size == 1) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    suspend fun loadMore(refreshLayout: SmartRefreshLayout) {
        // Page and offset live in the view model and advance before the query. For example, if
        // page was 0 and pageSize 20, page becomes 1 and offset 20.
        viewModel.page++
        viewModel.offset = viewModel.page * viewModel.pageSize

        val netList = viewModel.db.docDao().queryPage(viewModel.pageSize, viewModel.offset)

        // The loading footer is closed whether or not rows came back.
        refreshLayout.finishLoadMore()

        // An empty page means the end was reached, so further load-more gestures are disabled.
        if (netList.size == 0) {
            refreshLayout.apply {
                setEnableLoadMore(false)
            }
        } else {
            adapter.data.apply {
                addAll(netList)
                // The start position is the old list size. With 20 rows already shown and 20
                // loaded, size is 40 and the range starts at 20.
                adapter.notifyItemRangeInserted(size - netList.size + defaultIndex, netList.size)
                // If the list held no rows before this page, a full refresh replaces the empty
                // view set in onCreate.
                if (size == netList.size) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
