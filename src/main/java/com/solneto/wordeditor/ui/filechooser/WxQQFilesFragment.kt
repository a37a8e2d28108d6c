/*
 * Lists WeChat and QQ received files of one chosen type and filters them by a typed keyword. The
 * type name travels in the arguments and is restored in onViewCreated, and listDirFiles accepts
 * only that type's extensions. Every search goes through filterFiles, whether it comes from view
 * creation, the search icon, the clear icon or a text edit. filterFiles launches a coroutine that
 * shows a wait dialog and awaits findFiles. findFiles scans a fixed set of folders on the IO
 * dispatcher only while cachedFiles is null, then filters the cached, sorted list by name.
 */
package com.solneto.wordeditor.ui.filechooser

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentWxqqFilesBinding
import com.solneto.wordeditor.ui.filechooser.mediastore.FileTypeEnum
import com.solneto.xbqsdk.util.coroutine.launch
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.StoragePaths
import unnamed.click
import unnamed.getContent

class WxQQFilesFragment : Hilt_WxQQFilesFragment<FragmentWxqqFilesBinding>() {

    /**
     * Null until the first scan finishes; from then on every search filters this list and no
     * folder is read again.
     */
    var cachedFiles: List<File>? = null
    private val adapter by lazy { FileAdapter() }
    private var fileType: FileTypeEnum? = null
    private val keywordWatcher = KeywordWatcher()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.etKeyWord.addTextChangedListener(keywordWatcher)
        return view
    }

    override fun onDestroyView() {
        // The watcher is removed before the view goes away; if the view is created again,
        // onCreateView adds it again.
        binding.etKeyWord.removeTextChangedListener(keywordWatcher)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).apply {
            titleBar(R.id.toolbar)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The !! throws when arguments exist without the key, and valueOf throws for a name
            // that is not a constant.
            fileType = FileTypeEnum.valueOf(it.getString("EXTRA_FILE_TYPE")!!)
        }
        adapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {

            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.ivClearKeyword.click {
            // Clearing also fires the watcher, so this click starts two searches with an empty
            // keyword, and both show the same list.
            binding.etKeyWord.text.clear()
            filterFiles()
        }
        binding.ivSearch.click {
            filterFiles()
        }
        // The first search here runs the folder scan, using whatever text the field already holds.
        filterFiles()
    }

    /**
     * Every call starts its own coroutine, and the watcher calls this on each text change. The
     * keyword is read here, at call time; a result whose keyword is no longer typed is dropped, so
     * an older search that ends last cannot replace the newer list.
     */
    private fun filterFiles() {
        val keyword = binding.etKeyWord.getContent()
        launch {
            val dialog = WaitDialog.show("正在加载文件请稍候")
            val files = findFiles(keyword)
            dialog.doDismiss()
            // The dialog is dismissed before this check, so a dropped result still closes its own
            // dialog.
            if (keyword != binding.etKeyWord.getContent()) return@launch
            adapter.setList(files);adapter.setEmptyView(R.layout.recycle_no_data)
        }
    }

    /**
     * Only direct children are listed, with their lowercased names tested against the type's
     * extensions; a missing folder or a null listFiles result gives an empty list.
     */
    private fun listDirFiles(dir: File): ArrayList<File> {
        val res = ArrayList<File>()
        if (dir.exists()) {
            dir.listFiles { _, name -> name.lowercase().endsWithSuffixes(fileType?.onlyExtensions) }
                ?.let { res.addAll(it) }
        }
        return res
    }

    private suspend fun findFiles(keyword: String): List<File> {
        // WeChat and QQ received-file folders are scanned once and cached, newest first
        val list = withContext(Dispatchers.IO) {
            // An empty scan result is still stored as an empty list, so later calls skip the scan.
            if (cachedFiles == null) {
                val weixinCanonicalPath1 =
                    "${StoragePaths.externalStorageRoot()}/Android/data/com.tencent.mm/MicroMsg"
                val weixinCanonicalPath2 =
                    "${StoragePaths.externalStorageRoot()}/应用分身数据/Android/data/com.tencent.mm/MicroMsg"

                val canonicalPathArrayList = ArrayList<File>()
                canonicalPathArrayList.add(File(File(weixinCanonicalPath1), "Download"))
                canonicalPathArrayList.add(File(File(weixinCanonicalPath2), "Download"))
                // Only the first WeChat path is searched for a child named exactly recvFiles; if
                // it exists, its attachment folder is added.
                val subDirs = File(weixinCanonicalPath1).listFiles { _, name ->
                    "recvFiles" == name
                }
                if (subDirs != null && subDirs.isNotEmpty()) {
                    canonicalPathArrayList.addAll(subDirs.map { File(it, "attachment") })
                }
                val weixin3 =
                    "${StoragePaths.externalStorageRoot()}/tencent/MicroMsg/WeiXin"
                canonicalPathArrayList.add(File(weixin3))
                val weixin4 =
                    "${StoragePaths.externalStorageRoot()}/Download/Weixin"
                canonicalPathArrayList.add(File(weixin4))

                val qqCanonicalPathArrayList = run {
                    listOf(
                        "${StoragePaths.externalStorageRoot()}/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                        "${StoragePaths.externalStorageRoot()}/tencent/QQfile_recv/"
                    )
                }

                // Folders that do not exist add no files.
                val files2 = canonicalPathArrayList.flatMap { listDirFiles(it) }
                val files3 = qqCanonicalPathArrayList.flatMap { listDirFiles(File(it)) }

                ArrayList<File>().apply {
                    addAll(files2)
                    addAll(files3)
                }.apply {
                    // Zero or one file needs no sort; for example, times 300, 100 and 200 become
                    // 300, 200, 100.
                    if (size > 1) {
                        sortWith(ModifiedTimeComparator())
                    }
                }.apply {
                    cachedFiles = this
                }
            }

            // cachedFiles is a mutable property, so it is not smart-cast after the assignment, and
            // the elvis gives a non-null list.
            cachedFiles ?: emptyList()
        }

        // The match is case-sensitive and runs outside the IO dispatcher: "Doc" matches
        // "Doc1.docx" but not "doc1.docx".
        return if (keyword.isNotEmpty()) {
            list.filter { it.name.contains(keyword) }
        } else {
            list
        }
    }

    private inner class KeywordWatcher : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(p0: Editable?) {
            filterFiles()
        }
    }

    companion object {
        /**
         * The enum's name is stored so that onViewCreated can turn it back into the constant with
         * valueOf.
         */
        fun newInstance(fileType: FileTypeEnum) = WxQQFilesFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_FILE_TYPE", fileType.name)
            }
        }
    }
}
