/*
 * Pairs a ProductVO with its list index and a mutable checked flag, and formats both prices with a
 * ￥ prefix.
 */
package com.solneto.wordeditor.bean.model

import androidx.annotation.Keep
import com.solneto.xbqsdk.net.common.vo.ProductVO

@Keep
class ProductItem(
    val product: ProductVO,
    val index: Int,
    var checked: Boolean = false
) {
    fun oldPrice() = "￥${product.oldPrice}"
    fun price() = "￥${product.price}"
}
