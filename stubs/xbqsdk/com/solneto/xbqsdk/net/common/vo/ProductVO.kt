// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.common.vo.ProductVO (a VIP product on sale).
package com.solneto.xbqsdk.net.common.vo

class ProductVO(
    val id: Long = 0,
    val name: String = "",
    val description: String = "",
    val price: String = "",
    val oldPrice: String = "",
)
