package com.solneto.wordeditor.adapter

import android.net.Uri

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemRecommendVideoBinding
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo

import kotlin.random.Random

import unnamed.formatCount

/**
 * Recommended videos: title, derived learner count and thumbnail.
 */
class RecommendVideoAdapter : BaseQuickAdapter<OfficeVideo, BaseViewHolder>(
    R.layout.item_recommend_video,
    null
) {
    override fun convert(holder: BaseViewHolder, item: OfficeVideo) {
        val binding = ItemRecommendVideoBinding.bind(holder.itemView)
        binding.d.text = item.title

        // Seed from package plus id keeps the count stable for a given item.
        val seed = (context.packageName + item.id).hashCode()
        val random = Random(seed)
        // 30-day buckets since the epoch plus a seeded base of 1,000 to 999,999.
        val learnerCount = (System.currentTimeMillis() / (1000L * 60 * 60 * 24 * 30)) + (random.nextInt(1_000, 1_000_000))
        val text = "${learnerCount.formatCount()}人学习过"
        binding.b.text = text

        //  glide
        val uri = Uri.parse(item.thumbnail)
        Glide.with(context)
            .load(uri).into(binding.c)
    }
}
