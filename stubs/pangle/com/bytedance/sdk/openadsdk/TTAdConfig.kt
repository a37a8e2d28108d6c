// Stand-in for the Pangle (CSJ) ad SDK (not served): com.bytedance.sdk.openadsdk.TTAdConfig and TTCustomController; the stand-in reads none of the settings.
package com.bytedance.sdk.openadsdk

class TTAdConfig private constructor() {
    class Builder {
        fun appId(appId: String) = this
        fun appName(appName: String) = this
        fun useMediation(useMediation: Boolean) = this
        fun themeStatus(themeStatus: Int) = this
        fun supportMultiProcess(supportMultiProcess: Boolean) = this
        fun customController(controller: TTCustomController) = this
        fun build() = TTAdConfig()
    }
}

/** The privacy switches an app gives the SDK. */
abstract class TTCustomController {
    open fun isCanUseLocation(): Boolean = true
    open fun isCanUsePhoneState(): Boolean = true
}
