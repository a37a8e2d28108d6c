package com.solneto.wordeditor

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.solneto.wordeditor.ui.*
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.pay.PayStandIn
import com.solneto.xbqsdk.net.common.vo.ProductVO
import com.szwzxx.wordeditor.R
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import stubserver.StubServerProcess
import unnamed.UserSession

/** Mine 立即开通 → the charge check → BuyVipActivity: products, paying, the retention dialog. */
class BuyVipTest : AppTest() {
    /**
     * Clears the handler the paid test installs, so the next test starts with payments unpaid.
     */
    @After
    fun unpaid() = PayStandIn.answerPaid(null)

    private fun buyPage(mine: MineFragment): BuyVipActivity {
        mine.binding.btnBuyVip.performClick()
        // Products arrive from the server, so the page is ready only once the adapter has data.
        return follow<BuyVipActivity>(awaitStarted()).also { page -> waitUntil { page.adapter.data.isNotEmpty() } }
    }

    /** 立即开通 with pay type [which] (0 WeChat, 1 Alipay); returns the toast. */
    private fun pay(page: BuyVipActivity, which: Int) = toastOf {
        page.binding.btnBuyVip.performClick()
        // Index 0 is WeChat and index 1 is Alipay, in PayType's order.
        shadowOf(getLatestAlertDialog()).clickOnItem(which)
    }

    @Test
    fun unpaidAnswerIsToldAndBackAsksBeforeLeaving() {
        loginNewUser()
        val page = buyPage(openMine())
        assertEquals(app.getString(R.string.be_vip_will_unlock_more_features), page.binding.tvFeatures.text.toString())
        val rows = page.binding.recyclerView
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("月度会员", "30天内不限次新建、导入、导出文档", "￥19.90", "￥39.90"), texts(first))
        // The original price is struck through.
        assertTrue(first.findViewById<TextView>(R.id.e)!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // The first product starts selected, and a click moves the single selection.
        assertEquals(listOf(true, false, false), page.adapter.data.map { it.checked })
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(false, true, false), page.adapter.data.map { it.checked })

        // The test device has no WeChat installed, so WxPayHelper refuses that choice.
        assertEquals("未安装微信，请选择其他支付方式", pay(page, 0))
        assertEquals("支付宝未完成，会员未开通", pay(page, 1))
        assertFalse(page.isFinishing || UserSession.hasFeature("WORD_EDITOR"))
        assertEquals(XbqSdk.MEMBERSHIP_AGREEMENT_URL, urlOpenedBy(page.binding.tvVipAgreement))

        // Leaving asks first; the first dialog's button keeps the page open, and the close button
        // lets it finish.
        page.onBackPressed()
        getLatestAlertDialog().findViewById<View>(R.id.btnUnlockOnStep)!!.performClick()
        assertFalse(getLatestAlertDialog().isShowing || page.isFinishing)
        page.binding.btnBack.performClick()
        getLatestAlertDialog().findViewById<View>(R.id.btnClose)!!.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun paidAnswerGivesTheFeatureAndMineShowsVip() {
        val user = loginNewUser()
        val mine = openMine()
        val page = buyPage(mine)
        var paidFor: ProductVO? = null
        // Stands in for a real payment: it records the product and grants the feature on the
        // server.
        PayStandIn.answerPaid { paidFor = it; StubServerProcess.grantFeature(user, "WORD_EDITOR", 30) }
        assertEquals("支付成功", pay(page, 1))
        assertEquals("月度会员", paidFor!!.name)
        assertTrue(page.isFinishing && UserSession.hasFeature("WORD_EDITOR"))
        // Mine swaps the buy button for the renew button and shows the VIP details.
        val shown = with(mine.binding) { listOf(btnBuyVip, btnRenewVip, jiesuo, tvVipExpireTime).map { it.visibility } }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), shown)
    }

    /** The server can't be reached when the page asks for the products (a closed port stands in). */
    @Test
    fun productsTheServerFailsToGiveShowTheReason() {
        loginNewUser()
        openMine().binding.btnBuyVip.performClick()
        // The intent is taken before the base URL changes, so only the page's product request
        // meets the closed port.
        val intent = awaitStarted()
        val base = System.getProperty("xbq.api.base")
        // The port is freed on close, so nothing is listening there.
        System.setProperty("xbq.api.base", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            lateinit var page: BuyVipActivity
            // The failure toast comes while the page starts, so the start runs inside toastOf.
            assertTrue(toastOf { page = follow(intent) }.startsWith("网络连接失败"))
            assertTrue(page.adapter.data.isEmpty())
        } finally {
            System.setProperty("xbq.api.base", base)
        }
    }
}
