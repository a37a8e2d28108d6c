/*
 * Shows template images named by each string. A missing image is downloaded into the cache, and
 * the local file is then handed to Glide.
 */
package com.solneto.wordeditor.adapter

import android.os.Environment

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemHomeTemplateBinding

import java.io.File

import unnamed.Downloader

class TemplateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_template, null) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val imgName = item
        val binding = ItemHomeTemplateBinding.bind(holder.itemView)
        // Uses the external cache dir when storage is mounted and that dir exists. Otherwise it
        // falls back to an empty path.
        val cache =
            if (Environment.MEDIA_MOUNTED.equals(
                    Environment.getExternalStorageState()
                )
            ) Utils.getApp()
                .externalCacheDir?.absolutePath
                ?: "" else ""

        //  check file
        val imgFile = File(cache, imgName)
        // Checked on every bind, so a file already in the cache is never fetched again. The remote
        // path is the image name under jianli/.
        if (!imgFile.exists()) {
            val localPath = imgFile.absolutePath
            Downloader.download("jianli/" + imgName, localPath)
        }

        Glide
            .with(binding.b)
            .load(imgFile)
            .into(binding.b)
    }
}
