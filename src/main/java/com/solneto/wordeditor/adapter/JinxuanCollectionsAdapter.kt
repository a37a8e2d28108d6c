/*
 * Binds video collections to cards with a title, a learner count and a drawable icon picked at
 * random. usedIconIndexes is shared by all binds, so icons don't repeat until every choice has
 * been used.
 */
package com.solneto.wordeditor.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ItemVideoCollectionBinding
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection

import java.util.HashSet

import kotlin.random.Random

import unnamed.formatCount

class JinxuanCollectionsAdapter : BaseQuickAdapter<OfficeVideoCollection, BaseViewHolder>(
    R.layout.item_video_collection, null
) {
    val usedIconIndexes = HashSet<Int>()

    override fun convert(holder: BaseViewHolder, item: OfficeVideoCollection) {
        val binding = ItemVideoCollectionBinding.bind(holder.itemView)

        binding.d.text = item.title

        //  获取[xxx]个人学习过
        val seed = (context.packageName + item.id).hashCode()
        val random = Random(seed)
        // Uses the same seeded formula as the video adapters: a fixed per-item offset in
        // 1,000..999,999 plus one for every 30 days since the epoch.
        val learnerCount = (System.currentTimeMillis() / (1000L * 60 * 60 * 24 * 30)) + (random.nextInt(1_000, 1_000_000))
        val text = "${learnerCount.formatCount()}人学习过"
        binding.b.text = text

        //  获取icon id
        val resources = context.resources
        //  图标全部用过后重新开始，避免死循环
        if (usedIconIndexes.size >= 17 - 2) {
            usedIconIndexes.clear()
        }
        // Draws continue from the same seeded Random used for the count. Which icon a card gets
        // still depends on what earlier binds already used.
        var iconId = random.nextInt(2, 17)
        while (usedIconIndexes.contains(iconId)) {
            iconId = random.nextInt(2, 17)
        }
        usedIconIndexes.add(iconId)
        val cacheId = "ic_video_collection_${iconId}"
        // Resolves ic_video_collection_2 through ic_video_collection_16 by name at run time.
        val drawableId = resources.getIdentifier(cacheId, "drawable", context.packageName)
        Glide.with(context)
            .load(drawableId).into(binding.c)
    }
}
