/*
 * Sells VIP access for the word editor feature. On start it lists products fetched from the common
 * API with the first one preselected, and it keeps a single item checked as the user taps. The buy
 * button runs a WeChat pay helper, and its callback pays for whichever product is checked. Leaving
 * by the back key or the back button always passes through a non-cancelable dialog that either
 * finishes the screen or keeps the user on it. The features text lists owned features for members
 * and an upsell string for everyone else.
 */
package com.solneto.wordeditor.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.adapter.ProductAdapter
import com.solneto.wordeditor.bean.model.ProductItem
import com.solneto.wordeditor.databinding.ActivityBuyvipBinding
import com.solneto.wordeditor.databinding.DlgBuyVipFailedBinding
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration
import com.solneto.xbqsdk.net.common.dto.ProductListDto
import com.solneto.xbqsdk.net.common.vo.formatFeature
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.UserSession
import unnamed.WxEnvChecker
import unnamed.WxPayHelper
import unnamed.dp2px
import unnamed.onClick

@AndroidEntryPoint
class BuyVipActivity : BasePayActivity() {

    companion object {
        const val DEFAULT_VALUE = Activity.RESULT_CANCELED
    }

    @Inject
    lateinit var wxEnvChecker: WxEnvChecker
    @Inject
    lateinit var adapter: ProductAdapter
    lateinit var binding: ActivityBuyvipBinding

    /**
     * Intercepts back navigation: instead of closing the screen, it shows a dialog that only its
     * own buttons can dismiss.
     */
    override fun onBackPressed() {
        val dialogBinding =
            DlgBuyVipFailedBinding.bind(
                layoutInflater.inflate(
                    R.layout.dlg_buy_vip_failed,
                    null,
                    false
                )
            )
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()
        dialogBinding.btnClose.onClick {
            dialog.dismiss()
            finish()
        }
        // Dismisses the dialog only, so the user stays on the purchase screen.
        dialogBinding.btnUnlockOnStep.onClick {
            dialog.dismiss()
        }
        dialog.show()
        // The window is resized after show, setting both sides to 300dp converted to pixels.
        dialog.window?.run {
            setAttributes(attributes?.apply {
                width = 300f.dp2px()
                height = 300f.dp2px()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyvipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ImmersionBar.with(this)
            .run {
                statusBarColor(R.color.buy_vip_bg)
                init()
            }

        binding.btnBack.onClick {
            onBackPressed()
        }

        binding.tvVipAgreement.onClick {
            val context: Context = this@BuyVipActivity
            val intent = XbqSdk.vipAgreementIntent(context)
            // Adds a new-task flag before starting the SDK's agreement screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        binding.btnBuyVip.onClick {
            WxPayHelper(wxEnvChecker).apply {
                reset()
                // Receives the chosen pay type and pays for the checked product; if no item is
                // checked, no payment starts.
                callback = WeakReference { payType ->
                    adapter.data.firstOrNull { it.checked }?.let {
                        startPay(it.product, payType)
                    }
                }
            }.start()
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@BuyVipActivity)
            addItemDecoration(LinearSpaceDecoration(8f, 1))
            adapter = this@BuyVipActivity.adapter
        }

        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.withIndex().forEach {
                it.value.checked = it.index == position
            }
            adapter.notifyDataSetChanged()
        }

        // 已开通时显示已拥有的功能
        if (UserSession.hasFeature(FeatureEnum.WORD_EDITOR.name)) {
            binding.tvFeatures.text = UserSession.getLogin()?.userFeatures.let { userFeatures ->
                when {
                    // A null or empty feature list gives empty text, one feature uses the short
                    // format, and several are formatted with FeatureEnum descriptions, falling
                    // back to the raw name, one per line.
                    userFeatures != null && userFeatures.size > 0 -> when {
                        userFeatures.size == 1 -> userFeatures[0].formatSimpleFeature()
                        else -> userFeatures.map {
                            it.formatFeature { f ->
                                FeatureEnum.valueOf(f)?.desc ?: f
                            }
                        }.joinToString("\n")
                    }
                    else -> ""
                }
            }
        } else {
            binding.tvFeatures.setText(R.string.be_vip_will_unlock_more_features)
        }

        lifecycleScope.launch {
            commonApi.fetchProducts(ProductListDto(FeatureEnum.WORD_EDITOR.name)).run {
                // On success the data is assumed non-null; each product becomes an item, and only
                // index 0 starts checked.
                if (success()) {
                    adapter.setList(data!!.mapIndexed { index, productVO ->
                        ProductItem(productVO, index, index == 0)
                    })
                } else {
                    // On failure the server message is shown as a short toast and the list is left
                    // unchanged.
                    ToastUtils.showShort(message)
                }
            }
        }
    }
}
