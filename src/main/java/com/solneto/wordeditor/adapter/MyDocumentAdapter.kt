/*
 * Shows each saved DocBean as a row with its title and the time string that createTimeStr returns.
 * The adapter keeps no state beyond its list.
 */
package com.solneto.wordeditor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemMydocumentBinding
import com.solneto.wordeditor.db.entity.DocBean

class MyDocumentAdapter : BaseQuickAdapter<DocBean, BaseViewHolder>(
    R.layout.item_mydocument, null
) {
    override fun convert(holder: BaseViewHolder, item: DocBean) {
        val binding = ItemMydocumentBinding.bind(holder.itemView)
        binding.c.text = item.title
        binding.b.text = item.createTimeStr()
    }
}
