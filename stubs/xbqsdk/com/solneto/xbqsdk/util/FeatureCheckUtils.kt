// Stand-in for the maker's SDK: com.solneto.xbqsdk.util.FeatureCheckUtils (permissions, then the charge check).
package com.solneto.xbqsdk.util

import androidx.fragment.app.Fragment
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.ext.FeatureExt

object FeatureCheckUtils {
    /**
     * Asks for [permissions], then runs [action]: at once when [featureName] is null, otherwise
     * behind the charge check for the app's feature (named like the app, XbqSdk.APP_NAME).
     */
    fun checkAndRun(
        fragment: Fragment,
        featureName: String?,
        permissions: Array<String>,
        action: () -> Unit,
        onDenied: ((List<String>) -> Unit)?,
    ) {
        PermissionRequester.request(fragment, "", permissions, {
            if (featureName == null) {
                action()
            } else {
                FeatureExt.runWithFeature(fragment.requireActivity(), XbqSdk.APP_NAME, featureName, action)
            }
        }, { denied -> onDenied?.invoke(denied) })
    }
}
