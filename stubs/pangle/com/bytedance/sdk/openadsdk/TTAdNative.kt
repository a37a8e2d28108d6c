// Stand-in for the Pangle (CSJ) ad SDK (not served): com.bytedance.sdk.openadsdk.TTAdManager and TTAdNative; every ad load reports failure.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager {
    fun createAdNative(context: Context): TTAdNative = TTAdNative()
}

class TTAdNative {
    /** No ad is served: [listener] hears at once that nothing was loaded for [slot]. */
    fun loadSplashAd(slot: AdSlot, listener: CSJSplashAdListener, timeout: Int) {
        listener.onSplashLoadFail(CSJAdError(-1, "no ad for ${slot.codeId}: ads are not served"))
    }

    interface CSJSplashAdListener {
        fun onSplashLoadFail(error: CSJAdError)
    }
}

class CSJAdError(val code: Int, val msg: String)
