/*
 * Shows the about screen, with the app icon, name and version and a support mailbox and filing
 * number read from AppConfig. The back button closes the screen, and an action on the icon opens
 * the SDK's developer info screen. The status bar is tinted with dark font before the views are
 * filled, and infoView is set up with the key "about".
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityAboutBinding
import com.solneto.xbqsdk.core.ui.dev.DevInfoActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AppConfig
import unnamed.onClick
import unnamed.onViewAction

@AndroidEntryPoint
class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.bg)
            statusBarDarkFont(true)
            init()
        }
        //初始化UI
        binding.iconApp.setImageResource(AppUtils.getAppIconId())
        binding.tvAppName.text = AppUtils.getAppName()
        binding.tvVersion.text = "V" + AppUtils.getAppVersionName()
        // The mailbox is built from the configured QQ value followed by @qq.com, so an unset key
        // still produces a visible line.
        binding.tvEmail.text = "客服邮箱: " + AppConfig.get(this, "QQ") + "@qq.com"
        binding.tvBeian.text = "备案号：" + AppConfig.get(this, "BEIAN_NO")
        //事件监听
        binding.btnBack.onClick {
            finish()
        }
        binding.iconApp.onViewAction {
            ActivityUtils.startActivity(DevInfoActivity::class.java)
        }
        // Replaces the text set a few lines earlier, so the label finally reads 版本: followed by
        // the version name, without the V prefix.
        binding.tvVersion.text = "版本: " + AppUtils.getAppVersionName()

        binding.infoView.setup(this, "about")
    }
}
