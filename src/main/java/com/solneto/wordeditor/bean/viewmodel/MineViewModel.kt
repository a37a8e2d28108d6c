/*
 * Rebuilds the account panel's state from LoginHelper each time refresh is called. The fields are
 * plain vars, so the UI must read them after the call. When logged in, the labels come from the
 * current login, the VIP flag from the WORD_EDITOR feature, and the feature text from
 * formatFeatures. When logged out, the labels come from string resources and the VIP flag and
 * features are cleared.
 */
package com.solneto.wordeditor.bean.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.utils.formatFeatures
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import unnamed.LoginHelper

class MineViewModel(val context: Context) : ViewModel() {
    var loggedIn = false
    var hasWordEditorVip = false
    var chargeEnabled = false
    var accountText: String = ""
    var userIdText: String = ""
    var userFeatures = ""

    fun refresh() {
        loggedIn = LoginHelper.isLoggedIn()

        // The charge switch is read whether or not the user is logged in.
        chargeEnabled = LoginHelper.isConfigOn(SysConfigEnum.IS_CHARGE)
        if (loggedIn) {
            val login = LoginHelper.currentLogin()
            accountText = "帐号: ${login?.userName}"
            userIdText = "用户ID: ${login?.id}"
            hasWordEditorVip = LoginHelper.hasFeature(FeatureEnum.WORD_EDITOR.name)
            context.resources.getString(R.string.renew_vip)
            // formatFeatures can return null, so an empty string is used instead.
            userFeatures = formatFeatures(login?.userFeatures) ?: ""
        } else {
            accountText = context.resources.getString(R.string.not_login)
            userIdText = context.resources.getString(R.string.login_can_use_more_functions)
            context.resources.getString(R.string.subscribe_immediately)
            hasWordEditorVip = false
            userFeatures = ""
        }
    }
}
