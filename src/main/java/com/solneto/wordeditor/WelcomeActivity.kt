/*
 * Splash screen that, once the privacy terms are agreed, runs a fixed start-up sequence in a
 * coroutine: it fetches settings and refreshes login, configures the TTAdSdk ad SDK from server
 * config, shows a splash ad, then opens the intro or the main screen. Ad setup is wrapped in
 * suspendCancellableCoroutine, so the sequence waits until SDK startup reports back through
 * AdInitCallback; if the SDK is already ready, it resumes at once. A shared-preferences flag makes
 * the intro appear only on the first run.
 */
package com.solneto.wordeditor

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.solneto.wordeditor.databinding.ActivityWelcomeBinding
import com.solneto.xbqad.XbqAd
import com.solneto.xbqsdk.core.ext.runAfterPrivacyAgreed
import com.solneto.xbqsdk.util.coroutine.launchCoroutine
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.ActivityHelper
import unnamed.AdCustomController
import unnamed.AdInitCallback
import unnamed.AdSettings
import unnamed.AuthApi
import unnamed.CommonApi
import unnamed.ConfigStore
import unnamed.SpUtils
import kotlin.coroutines.resume

@AndroidEntryPoint
class WelcomeActivity: BaseActivity<ActivityWelcomeBinding>() {

    companion object {
        private const val 未处理 = 0
    }

    @Inject
    lateinit var userRepository: AuthApi

    @Inject
    lateinit var viewModel: CommonApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shows the application's label as declared in its application info.
        binding.appName.text = context.applicationInfo.loadLabel(packageManager)

        // Nothing in doAfterPrivacy runs until the block passed here is invoked.
        runAfterPrivacyAgreed(this) {
            //用户同意了隐私保护协议
            launchCoroutine(this@WelcomeActivity) {
                doAfterPrivacy()
            }
        }
    }

    private suspend fun doAfterPrivacy() {
        userRepository.getSettings()
        userRepository.refreshLogin()

        // 初始化广告SDK，已就绪时直接继续
        val context: Context = this
        val configs = ConfigStore.getConfigs()
        // The coroutine stays suspended until the continuation resumes: the ready branch resumes
        // with true at once, and the other branch leaves that to AdInitCallback.
        suspendCancellableCoroutine<Boolean> { continuation ->
            if (!TTAdSdk.isSdkReady()) {
                (configs["ad_config"] ?: "").split(",", "，")
                    .map { it.split("=") }
                    .filter { it.size == 2 }
                    .forEach { AdSettings.ids[it[0]] = it[1] }
                // Missing keys fall back to defaults: type becomes "csj" and each id becomes an
                // empty string.
                AdSettings.type = AdSettings.ids["type"] ?: "csj"
                AdSettings.appId = AdSettings.ids["app"] ?: ""
                AdSettings.kpId = AdSettings.ids["kp"] ?: ""
                AdSettings.bannerId = AdSettings.ids["banner"] ?: ""

                (configs["ad_show_config"] ?: "").split(",", "，")
                    .map { it.split("=") }
                    .filter { it.size == 2 }
                    .forEach { AdSettings.showFlags[it[0]] = ("1" == it[1]) }
                AdSettings.showKp = AdSettings.showFlags["kp"] ?: false
                AdSettings.showBanner = AdSettings.showFlags["banner"] ?: false

                val appContext = context.applicationContext
                val adConfig = TTAdConfig.Builder()
                    .appId(AdSettings.appId)
                    .appName(appContext.applicationInfo.loadLabel(appContext.packageManager).toString())
                    .useMediation(false)
                    .themeStatus(0)
                    .supportMultiProcess(false)
                    .customController(AdCustomController(true, false))
                    .build()
                // The SDK receives the application context rather than this activity.
                TTAdSdk.init(context.applicationContext, adConfig)
                TTAdSdk.start(AdInitCallback(continuation))
            } else {
                continuation.resume(true)
            }
        }

        // This line runs only after the wait above ends, so the splash ad appears only once the
        // SDK has started or was already ready.
        XbqAd.showKpAd(this@WelcomeActivity, binding.adview)

        ActivityHelper.runWithActivity(this@WelcomeActivity) {
            val appIntroShowed = SpUtils.get("").prefs.getBoolean("app_intro_showed", false)

            if (appIntroShowed.not()) {
                // The flag is written before the intro opens, so every later launch goes straight
                // to MainActivity; apply saves it asynchronously.
                SpUtils.get("").prefs.edit().putBoolean("app_intro_showed", true).apply()
                ActivityUtils.startActivity(AppIntroActivity::class.java)
            } else {
                ActivityUtils.startActivity(MainActivity::class.java)
            }

            // Finishing the splash keeps Back on the next screen from returning here.
            finish()
        }
    }
}
