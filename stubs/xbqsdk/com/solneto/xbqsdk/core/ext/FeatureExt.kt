// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ext.FeatureExt (the charge check before a paid action).
package com.solneto.xbqsdk.core.ext

import android.app.Activity
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.component.activity.VBFragment
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import unnamed.LoginHelper
import unnamed.UserSession

object FeatureExt {
    /**
     * Runs [action] when charging is off or the logged-in user holds [featureGroup]; otherwise opens
     * the app's login page (not logged in) or its VIP purchase page for [featureGroup].
     * [featureName] names the calling action only.
     */
    fun runWithFeature(activity: Activity, featureGroup: String, featureName: String?, action: () -> Unit) {
        if (!LoginHelper.isConfigOn(SysConfigEnum.IS_CHARGE) || UserSession.hasFeature(featureGroup)) {
            action()
        } else if (!UserSession.isLoggedIn()) {
            activity.startActivity(XbqSdk.提供登录页面信息(activity))
        } else {
            activity.startActivity(XbqSdk.提供Vip购买页Intent(activity, featureGroup))
        }
    }

    fun runWithFeatureInFragment(fragment: VBFragment<*>, featureGroup: String, featureName: String?, action: () -> Unit) {
        runWithFeature(fragment.requireActivity(), featureGroup, featureName, action)
    }
}
