/*
 * Binds playlist videos to numbered rows, marking VIP-only videos and highlighting the one whose
 * id matches currentVideo. convert reads showVipLogo and currentVideo each time a row binds, so a
 * change to either shows only after rows are redrawn, for example through refreshItem.
 */
package com.solneto.wordeditor.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemCollectionPlayListBinding
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo

import unnamed.VipManager

class CollectionPlayListAdapter(

) : BaseQuickAdapter<OfficeVideo, BaseViewHolder>(
    R.layout.item_collection_play_list,
    null
) {
    /**
     * Computed in init; PlayVideoActivity sets it again when the login changes, then redraws the
     * rows.
     */
    var showVipLogo = false
    /**
     * Matched by id, not by reference. After changing it, refresh the rows of both the old and the
     * new video so neither keeps a stale background.
     */
    var currentVideo: OfficeVideo? = null

    init {
        initVip()
    }

    override fun convert(holder: BaseViewHolder, item: OfficeVideo) {
        val index = holder.absoluteAdapterPosition
        val binding = ItemCollectionPlayListBinding.bind(holder.itemView)
        // Adapter positions start at 0, so the first row shows 1.
        binding.b.text = (index + 1).toString()

        binding.c.visibility =
            if (item.isNeedVip && showVipLogo) View.VISIBLE else View.GONE

        //  选中态样式
        if (currentVideo != null && currentVideo!!.id == item.id) {
            binding.a.setBackgroundResource(R.drawable.bg_button_rect_primary)
        } else {
            binding.a.setBackgroundResource(R.drawable.bg_button_rect_gray)
        }
    }

    private fun initVip() {
        // True only when the IS_CHARGE config is on and VipManager reports no WORD_EDITOR feature.
        showVipLogo =
            VipManager.isSysConfigOn(SysConfigEnum.IS_CHARGE) && !VipManager.hasFeature(
                FeatureEnum.WORD_EDITOR.name
            )
    }

    fun refreshItem(item: OfficeVideo) {
        // Finds the first row whose id matches. An id not in the list gives -1, and nothing is
        // redrawn.
        val index = data.indexOfFirst {
            item.id == it.id
        }
        if (index != -1) {
            notifyItemChanged(index)
        }
    }
}
