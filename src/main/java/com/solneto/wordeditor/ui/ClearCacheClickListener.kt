package com.solneto.wordeditor.ui

import android.content.DialogInterface
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/** The clear-cache dialog's confirm button: empties the temp folder and both cache folders, then says so. */
class ClearCacheClickListener(private val fragment: MineFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val context = fragment.requireContext()
        val folders = listOf(File(context.getExternalFilesDir(null), "temp"), context.cacheDir, context.externalCacheDir)
        CacheManager.getInstance().clear(folders) { ToastUtils.showShort("缓存已清除") }
    }
}
