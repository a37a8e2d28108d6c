// Stand-in for the Pangle (CSJ) ad SDK (not served): com.bytedance.sdk.openadsdk.AdSlot and TTAdLoadType, an ad request.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(val codeId: String) {
    class Builder {
        private var codeId = ""
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setAdLoadType(type: TTAdLoadType) = this
        fun setAdCount(count: Int) = this
        fun build() = AdSlot(codeId)
    }
}

enum class TTAdLoadType { LOAD }
