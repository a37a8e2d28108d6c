/*
 * Binds home-page videos to rows that show the title, a learner count and a thumbnail that Glide
 * loads from the item's thumbnail URI.
 */
package com.solneto.wordeditor.adapter

import android.net.Uri

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemHomeJingxuanVideoBinding
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo

import kotlin.random.Random

import unnamed.formatCount

class HomeJingxuanVideoAdapter : BaseQuickAdapter<OfficeVideo, BaseViewHolder>(
    R.layout.item_home_jingxuan_video,
    null
) {
    override fun convert(holder: BaseViewHolder, item: OfficeVideo) {
        val binding = ItemHomeJingxuanVideoBinding.bind(holder.itemView)
        binding.d.text = item.title

        // The seed is the package name plus the id, so an item always gets the same offset in
        // 1,000..999,999. The first term adds 1 for every 30-day period since the epoch, so the
        // shown count rises slowly over time.
        val seed = (context.packageName + item.id).hashCode()
        val random = Random(seed)
        val learnerCount = (System.currentTimeMillis() / (1000L * 60 * 60 * 24 * 30)) + (random.nextInt(1_000, 1_000_000))
        val text = "${learnerCount.formatCount()}人学习过"
        binding.b.text = text

        //  glide
        val uri = Uri.parse(item.thumbnail)
        Glide.with(context)
            .load(uri).into(binding.c)
    }
}
