/*
 * Shows the account and membership state on the "mine" screen and wires its buttons to login,
 * about, privacy, purchase, settings, agreement, cache clearing and feedback. State flows one way:
 * viewModel.refresh() reloads the values, then refreshVipState copies them into the views. That
 * pair runs when the view is created, on each UserInfoChanged event, and inside the blocks given
 * to runIfChargedFragment by both purchase buttons. The cache button sums sizes off the main
 * thread, then asks for confirmation and hands the clearing to ClearCacheClickListener.
 */
package com.solneto.wordeditor.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.bean.viewmodel.MineViewModel
import com.solneto.wordeditor.databinding.FragmentMineBinding
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.runIfChargedFragment
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.event.UserInfoChanged
import com.solneto.xbqsdk.util.coroutine.launch
import com.solneto.xbqsdk.util.coroutine.runOnIo
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CancelClickListener
import unnamed.onClick

@AndroidEntryPoint
class MineFragment : BaseFragment<FragmentMineBinding>() {

    private val viewModel by viewModels<MineViewModel>()

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Reads only cached view-model values, so callers run viewModel.refresh() first. Example:
     * chargeEnabled false hides vipPanel, btnBuyVip and btnRenewVip and shows jiesuo;
     * chargeEnabled true without VIP shows the panel and btnBuyVip and hides btnRenewVip and
     * jiesuo. The expiry text depends only on hasWordEditorVip, not on chargeEnabled.
     */
    private fun refreshVipState() {
        binding.tvAccount.text = viewModel.accountText
        binding.tvUserId.text = viewModel.userIdText
        binding.vipPanel.visibility =
            if (viewModel.chargeEnabled) View.VISIBLE else View.GONE
        binding.btnRenewVip.visibility =
            if (viewModel.chargeEnabled && viewModel.hasWordEditorVip) View.VISIBLE else View.GONE
        binding.btnBuyVip.visibility =
            if (viewModel.chargeEnabled && !viewModel.hasWordEditorVip) View.VISIBLE else View.GONE
        binding.tvVipExpireTime.text = viewModel.userFeatures
        binding.tvVipExpireTime.visibility =
            if (viewModel.hasWordEditorVip) View.VISIBLE else View.GONE
        binding.jiesuo.visibility =
            if (!viewModel.chargeEnabled || viewModel.hasWordEditorVip) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume rather than once, so the status bar setup with light font and
        // user_container as title bar is restored whenever this fragment returns to the
        // foreground.
        ImmersionBar.with(this)
            .titleBar(
                R.id.user_container
            )
            .statusBarDarkFont(false)
            .init();
    }

    /**
     * MAIN delivery is needed because refreshVipState writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(event: UserInfoChanged) {
        viewModel.refresh()
        refreshVipState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.refresh()
        refreshVipState()

        binding.userContainer.onClick {
            // When already logged in, tapping the account area does nothing.
            if (!viewModel.loggedIn) {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }

        binding.btnAboutUs.onClick {
            ActivityUtils.startActivity(AboutActivity::class.java)
        }

        binding.btnPrivacy.onClick {
            XbqSdk.openPrivacyPolicy(requireContext())
        }

        // Buy and renew share the same tag, stage and redraw; only one of them is visible at a
        // time.
        binding.btnBuyVip.onClick { view ->
            runIfChargedFragment(this, "minefragment", StageEnum.others) {
                viewModel.refresh()
                refreshVipState()
            }
        }
        binding.btnRenewVip.onClick { view ->
            runIfChargedFragment(this, "minefragment", StageEnum.others) {
                viewModel.refresh()
                refreshVipState()
            }
        }

        binding.btnSetting.onClick {
            runWithFragment(this) {
                ActivityUtils.startActivity(SettingActivity::class.java)
            }
        }

        binding.btnUserAgreement.onClick {
            XbqSdk.openUserAgreement(requireContext())
        }

        binding.btnClearCache.onClick {
            launch {
                // Measured on the IO dispatcher, so waiting for a running clear does not block the
                // main thread.
                val totalSize = runOnIo {
                    val externalFilesDir =
                        requireContext().getExternalFilesDir(null)
                    val tempDir = File(externalFilesDir, "temp")
                    // Creates the temp folder first so it exists before its size is read.
                    tempDir.mkdirs()
                    var totalSize = tempDir.sizeOf()
                    totalSize += requireContext().cacheDir.sizeOf()
                    totalSize += requireContext().externalCacheDir.sizeOf()
                    // wait for any running cache task before reading its size
                    totalSize += (CacheManager.getInstance().currentTask()?.apply {
                        try {
                            thread.join()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }?.size?.get() ?: 0)
                    // Same wait-then-add step for the web cache; with no running task the elvis
                    // adds zero.
                    totalSize += (WebCacheManager.getInstance().cacheManager.currentTask()?.apply {
                        try {
                            thread.join()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }?.size?.get() ?: 0)
                    totalSize
                }

                val sizeStrShow = formatSize(totalSize)
                // The formatted size fills the placeholder in the confirmation string.
                val msg =
                    resources.getString(R.string.confirm_clear_cache).format(sizeStrShow)
                val builder = AlertDialog.Builder(context).apply {
                    setMessage(msg)
                    setCancelable(true)
                    setNegativeButton(R.string.cancel, CancelClickListener())
                    // The listener gets this fragment so the clearing can work with it after the
                    // dialog closes.
                    setPositiveButton(R.string.confirm, ClearCacheClickListener(this@MineFragment))
                }
                builder.show()
            }
        }

        binding.btnFeedback.onClick {
            runWithFragment(this) {
                ActivityUtils.startActivity(FeedbackActivity::class.java)
            }
        }

        // Uses the same "minefragment" tag as the purchase calls.
        binding.bannerAd.loadNativeAd(requireActivity(), "minefragment")
    }

}
