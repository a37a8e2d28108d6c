/*
 * Binds purchasable products to rows showing the current price, old price, name and description.
 * The checked item uses the buy_vip_bg color and on-state drawables, and the others use vip_color
 * and the default drawables. Selection lives in each item's checked flag, so callers change that
 * flag and then redraw the rows.
 */
package com.solneto.wordeditor.adapter

import android.graphics.Paint
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.bean.model.ProductItem
import com.solneto.wordeditor.databinding.ItemProductBinding

class ProductAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(
    R.layout.item_product, null
) {
    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        val position = holder.absoluteAdapterPosition
        val binding = ItemProductBinding.bind(holder.itemView)
        binding.f.text = item.price()
        binding.e.text = item.oldPrice()
        binding.g.text = item.product.name
        binding.d.text = item.product.description

        // Applied on every bind rather than once, so a recycled view also gets the strike-through
        // on the text from oldPrice().
        binding.e.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)

        // Hidden on the first row only. Position 1 and every later row show it.
        binding.b.visibility = if (position > 0) View.VISIBLE else View.GONE

        // Both branches set every styled view, so a recycled row never keeps the look of the other
        // state.
        if (item.checked) {
            binding.d.setBackgroundResource(R.drawable.bg_buy_tag_on)
            binding.c.setBackgroundResource(R.drawable.icon_buy_on)

            binding.f.setTextColor(context.resources.getColor(R.color.buy_vip_bg))
            binding.e.setTextColor(context.resources.getColor(R.color.buy_vip_bg))
            binding.g.setTextColor(context.resources.getColor(R.color.buy_vip_bg))
        } else {
            binding.d.setBackgroundResource(R.drawable.bg_buy_tag_def)
            binding.c.setBackgroundResource(R.drawable.icon_buy_def)

            binding.f.setTextColor(context.resources.getColor(R.color.vip_color))
            binding.e.setTextColor(context.resources.getColor(R.color.vip_color))
            binding.g.setTextColor(context.resources.getColor(R.color.vip_color))
        }
    }
}
