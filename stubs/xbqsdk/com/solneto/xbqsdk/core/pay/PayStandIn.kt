// Stand-in for the payment SDKs (WeChat Pay, Alipay) the VIP purchase pays through: not served, and no
// payment can be made on this machine, so every payment answers unpaid. Only a test's own call to
// answerPaid makes it answer paid; the test's onPaid then does what the payment's server side would do
// (have the app's server record the product's feature for the user).
package com.solneto.xbqsdk.core.pay

import com.solneto.xbqsdk.net.common.vo.ProductVO

object PayStandIn {
    private var onPaid: ((ProductVO) -> Unit)? = null

    /** For tests only: payments answer paid, each running [onPaid] first; null makes them answer unpaid again. */
    @JvmStatic
    fun answerPaid(onPaid: ((ProductVO) -> Unit)?) {
        this.onPaid = onPaid
    }

    /** Pays for [product]; true when paid. */
    fun pay(product: ProductVO): Boolean {
        val paid = onPaid ?: return false
        paid(product)
        return true
    }
}
