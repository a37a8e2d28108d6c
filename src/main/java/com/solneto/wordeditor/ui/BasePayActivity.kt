package com.solneto.wordeditor.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.solneto.xbqsdk.core.pay.PayStandIn
import com.solneto.xbqsdk.net.common.vo.ProductVO
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AuthApi
import unnamed.CommonApi
import unnamed.ContextAvailableInjector
import unnamed.PayType

/** The VIP purchase page's base: pays for a product, with @Inject fields from the application's component. */
abstract class BasePayActivity : AppCompatActivity() {
    @Inject
    lateinit var commonApi: CommonApi
    @Inject
    lateinit var authApi: AuthApi

    init {
        addOnContextAvailableListener(ContextAvailableInjector(this))
    }

    /**
     * Pays for [product]. Once paid, the server holds the feature: the login is reloaded from it
     * (AuthApi.refreshLogin keeps a login the server still accepts, refreshed; saving it posts
     * UserInfoChanged) and the page closes.
     */
    fun startPay(product: ProductVO, payType: PayType) {
        if (!PayStandIn.pay(product)) {
            ToastUtils.showShort("${payType.label}未完成，会员未开通")
            return
        }
        lifecycleScope.launch {
            authApi.refreshLogin()
            ToastUtils.showShort("支付成功")
            finish()
        }
    }
}
