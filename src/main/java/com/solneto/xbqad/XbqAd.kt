package com.solneto.xbqad

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.solneto.wordeditor.WelcomeActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AdConfig
import unnamed.SplashAdLoadListener

object XbqAd {

    private val TAG = ""
    private val TIMEOUT_MS = 5000

    suspend fun showKpAd(activity: WelcomeActivity, flSplashContainer: FrameLayout): Boolean {
        for (i in 0..2) {
            Log.d(TAG, "showKpAd times: $i")
            val shown = showKpAdInternal(activity, flSplashContainer)
            if (shown){
                return true
            }
        }
        return false
    }

    val initialized get() = TTAdSdk.isSdkReady()
    private suspend fun showKpAdInternal(activity: Activity, flSplashContainer: FrameLayout): Boolean =
        suspendCancellableCoroutine { continuation ->
            if (initialized && AdConfig.enabled && AdConfig.appId.isNotEmpty() && AdConfig.splashCodeId.isNotEmpty()) {
                val adSlot: AdSlot = AdSlot.Builder()
                    .setCodeId(AdConfig.splashCodeId)
                    .setImageAcceptedSize(flSplashContainer.getWidth(), flSplashContainer.getHeight())
                    .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                    .setAdCount(1)
                    .build()
                TTAdSdk.getAdManager().createAdNative(activity)
                    .loadSplashAd(adSlot, SplashAdLoadListener(continuation, flSplashContainer), TIMEOUT_MS)
                continuation.invokeOnCancellation {
                    Log.d(TAG, "showKpAdInternal onCancel")
                    continuation.resume(false)
                }
            } else {
                continuation.resume(false)
            }
        }
}
