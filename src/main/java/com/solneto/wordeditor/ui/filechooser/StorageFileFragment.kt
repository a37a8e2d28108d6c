/*
 * Browses external storage one directory at a time, showing subdirectories first and then files
 * whose extension matches the requested type. currentDir tracks the directory on screen. Tapping a
 * directory row loads it, the parent button loads its parent, and loadDirectory updates both the
 * list and the path label. The first listing of the storage root runs in the block passed to
 * runWithFeatureCheck. Tapping a file's open button returns it through FileChooserActivity.
 */
package com.solneto.wordeditor.ui.filechooser

import android.os.Bundle
import android.os.Environment
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentStorageFileBinding
import com.solneto.wordeditor.ui.filechooser.mediastore.FileTypeEnum
import com.solneto.wordeditor.utils.runWithFeatureCheck
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileFilter
import java.util.Arrays

@AndroidEntryPoint
class StorageFileFragment : Hilt_StorageFileFragment<FragmentStorageFileBinding>() {
    private var fileType: FileTypeEnum? = null
    private val adapterLazy by lazy {
        FileAdapter()
    }
    private val rootDirLazy by lazy {
        Environment.getExternalStorageDirectory()
    }
    private var currentDir: File? = null

    fun getAdapter() = adapterLazy

    /**
     * Accepts a regular file whose extension, the text after the last dot, is in
     * fileType.fileExtensions; a null type accepts every file. For "a.b.docx" the extension is
     * "docx", and a name with no dot gives "", which passes only if "" is listed.
     */
    private class FileTypeFilter(private val fileType: FileTypeEnum?) : FileFilter {
        override fun accept(pathname: File?): Boolean {
            return pathname?.run {
                isFile && (fileType == null || fileType.fileExtensions.contains(name.substringAfterLast(".", "")))
            } ?: false
        }
    }

    private class DirectoryFilter : FileFilter {
        override fun accept(pathname: File?): Boolean {
            return pathname?.run {
                isDirectory
            } ?: false
        }
    }

    fun loadDirectory(directory: File) {
        // listFiles returns null for an unreadable or non-directory path, and that case shows an
        // empty list instead of failing.
        val dirFiles = directory.listFiles(DirectoryFilter()) ?: arrayOf()// true表示是文件夹,false表示是文件
        val files = directory.listFiles(FileTypeFilter(fileType)) ?: arrayOf()
        // Only directories are sorted, by File's path ordering; files keep whatever order
        // listFiles returns.
        if (dirFiles.size > 1) {
            Arrays.sort(dirFiles)
        }
        val dirList = dirFiles.toList().toMutableList()
        dirList.addAll(files.toList())
        getAdapter().setList(dirList)
        currentDir = directory
        // File equality compares paths, so the parent button is hidden exactly when the storage
        // root is shown.
        binding.btnParentDir.isGone = currentDir == rootDirLazy
        binding.tvPath.text =
            directory.absolutePath.replaceRootPath(rootDirLazy.absolutePath, "手机存储")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.run {
            val type = getString(EXTRA_FILE_TYPE)
            // A missing argument makes type!! throw; newInstance always sets it.
            fileType = FileTypeEnum.valueOf(type!!)
        }
        // 加载本地设备的文件/文件夹
        binding.recyclerView.adapter = getAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Row taps only open directories; file rows respond only to their open button, through the
        // child-click listener below.
        getAdapter().setOnItemClickListener { _, _, position ->
            val file = getAdapter().getItem(position)
            if (file.isDirectory) {
                loadDirectory(file)
            }
        }
        getAdapter().setOnItemChildClickListener { _, _, position ->
            (requireActivity() as FileChooserActivity).returnResult(getAdapter().getItem(position))
        }
        binding.btnParentDir.setOnClickListener {
            // parentFile is null at the filesystem root, and then the tap does nothing.
            currentDir?.parentFile?.let {
                loadDirectory(it)
            }
        }
        // The first listing of the root happens only inside this block, which comes with a
        // description asking for storage access to read documents.
        runWithFeatureCheck(
            this,
            permissionDesc = "存储权限： 用于读取sd卡中的word文档"
        ) {
            loadDirectory(rootDirLazy)
        }
    }


    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .titleBar(R.id.toolbar)
            .statusBarDarkFont(true).init()
    }

    companion object {
        private const val EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE"

        const val defaultIndex = 0

        fun newInstance(fileType: FileTypeEnum) = StorageFileFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_FILE_TYPE, fileType.name)
            }
        }
    }
}
