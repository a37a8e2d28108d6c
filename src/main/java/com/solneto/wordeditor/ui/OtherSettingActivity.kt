/*
 * Runs a settings screen with two permission-related buttons and two explanatory texts. Each
 * button launches an intent from createIntent through ActivityStarter with the same request code.
 * Both texts are string resources with the app's name put in.
 */
package com.solneto.wordeditor.ui

import android.Manifest
import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityOtherSettingBinding
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityStarter
import unnamed.onClick

@AndroidEntryPoint
class OtherSettingActivity : BaseActivity<ActivityOtherSettingBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.bg)
            .statusBarDarkFont(true)
            .init();

        binding.btnBack.onClick {
            finish()
        }

        binding.btnSetBatteryWhiteList.onClick {
            // Passes a one-item list holding the battery-optimization permission, while the
            // background button passes an empty list; both use request code 1025, so a result
            // cannot tell them apart by code.
            ActivityStarter.startActivityForResult(
                this,
                createIntent(
                    this,
                    arrayOf(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).toList()
                ),
                1025
            )
        }
        binding.btnSetBackgroundPermisson.onClick {
            ActivityStarter.startActivityForResult(
                this,
                createIntent(this, ArrayList(0)),
                1025
            )
        }
        // Replaces every literal "APP_NAME" token with the app label from AppUtils.
        binding.promptText.text = resources.getString(R.string.other_setting_prompt).replace(
            "APP_NAME",
            AppUtils.getAppName()
        )
        binding.whiteListDescText.text =
            resources.getString(R.string.battery_optimization_white_list_desc)
                .replace("APP_NAME", AppUtils.getAppName())

        binding.bannerAd.loadNativeAd(this, "othersetting")
    }
}
