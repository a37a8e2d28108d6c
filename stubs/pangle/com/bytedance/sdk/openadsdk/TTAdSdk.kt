// Stand-in for the Pangle (CSJ) ad SDK (not served): com.bytedance.sdk.openadsdk.TTAdSdk, which starts at once and never loads an ad.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    private var ready = false

    /** The result of [start]. */
    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    fun init(context: Context, config: TTAdConfig) {}

    /** Reports success at once: there is nothing to start. */
    fun start(callback: Callback) {
        ready = true
        callback.success()
    }

    fun isSdkReady(): Boolean = ready

    fun getAdManager(): TTAdManager = TTAdManager()
}
