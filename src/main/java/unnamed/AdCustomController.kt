package unnamed

import com.bytedance.sdk.openadsdk.TTCustomController

/** The privacy switches WelcomeActivity gives the ad SDK: may it use the location, the phone state. */
class AdCustomController(private val canUseLocation: Boolean, private val canUsePhoneState: Boolean) : TTCustomController() {
    override fun isCanUseLocation() = canUseLocation

    override fun isCanUsePhoneState() = canUsePhoneState
}
