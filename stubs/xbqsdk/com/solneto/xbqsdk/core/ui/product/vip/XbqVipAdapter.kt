// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ui.product.vip.XbqVipAdapter (as far as the app references it).
package com.solneto.xbqsdk.core.ui.product.vip

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solneto.xbqsdk.net.common.vo.ProductVO

/** VIP products, one row each, built in code; the selected one is highlighted. */
class XbqVipAdapter : BaseQuickAdapter<ProductVO, BaseViewHolder>(0) {
    @JvmField
    var selectedProduct: ProductVO? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return createBaseViewHolder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun convert(holder: BaseViewHolder, item: ProductVO) {
        (holder.itemView as TextView).apply {
            text = "${item.name}  ¥${item.price}"
            setBackgroundColor(if (item == selectedProduct) Color.parseColor("#FFF3D6") else Color.TRANSPARENT)
        }
    }

    fun notifyProductChanged(product: ProductVO) {
        notifyItemChanged(getItemPosition(product) + headerLayoutCount)
    }
}
