/*
 * Binds each File to an item_file row: directories get a folder icon and no size, other entries a
 * document icon and a formatted length. The init block registers the open button's id so that taps
 * on it reach the owner's child-click listener.
 */
package com.solneto.wordeditor.ui.filechooser

import android.view.View
import androidx.core.view.isGone
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemFileBinding
import java.io.File

class FileAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file) {
    init {
        addChildClickViewIds(R.id.btnOpen)
    }

    override fun convert(holder: BaseViewHolder, item: File) {
        ItemFileBinding.bind(holder.itemView).apply {
            if (item.isDirectory) {
                ivIcon.setImageResource(R.drawable.ic_folder_close)
                tvSize.visibility = View.GONE
            } else {
                ivIcon.setImageResource(R.drawable.ic_f_word)
                tvSize.visibility = View.VISIBLE
                tvSize.text = item.length().formatFileSize()
            }
            tvName.text = item.name
            // An entry that is neither a directory nor a regular file, such as a missing path,
            // gets the document icon but no open button.
            btnOpen.isGone = item.isFile.not()
        }
    }
}
