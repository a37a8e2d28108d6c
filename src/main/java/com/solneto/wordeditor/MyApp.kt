/*
 * Configures the XbqSdk object when the process starts, before any activity runs. It sets the app
 * name, backend endpoint and agreement pages, then installs callbacks through which the SDK asks
 * the app for screens (login, home, VIP purchase) and for display names of features. Every
 * assignment happens after super.onCreate, in one pass.
 */
package com.solneto.wordeditor

import com.solneto.wordeditor.ui.BuyVipActivity
import com.solneto.wordeditor.ui.LoginActivity
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.XbqSdk
import android.content.Context
import android.content.Intent
import unnamed.BaseApplication

class MyApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()

        XbqSdk.APP_NAME = "WORD_EDITOR"
        XbqSdk.API_BASE_URL = "https://api.host.example"
        XbqSdk.API_PATH = "xbq/api/"
        XbqSdk.PRIVACY_AGREEMENT_URL = "https://api.host.example/xbqstatic/privacy/word_editor.html"
        XbqSdk.MEMBERSHIP_AGREEMENT_URL = "https://api.host.example/xbqstatic/privacy/vip_agreement.html"
        XbqSdk.USER_AGREEMENT_URL = "https://api.host.example/xbqstatic/useragreement/word_editor.html"
        XbqSdk.包含VIP特权说明信息 = false
        XbqSdk.cityCode = "1"
        // Finds the FeatureEnum constant whose name matches exactly and returns its desc; a name
        // with no matching constant comes back unchanged.
        XbqSdk.积分功能名称转换 = { featureName: String ->
            FeatureEnum.values().find { it.name == featureName }?.desc ?: featureName
        }
        XbqSdk.提供登录页面信息 = { context: Context ->
            Intent(context, LoginActivity::class.java)
        }
        // MainActivity is the home screen the SDK is told to start.
        XbqSdk.要开始的首页Activity信息 = { context: Context ->
            Intent(context, MainActivity::class.java)
        }
        XbqSdk.提供Vip购买页Intent = { context: Context, featureName: String ->
            Intent(context, BuyVipActivity::class.java).apply {
                // The requesting feature's name reaches BuyVipActivity under the extra key
                // "feature".
                putExtra("feature", featureName)
            }
        }
    }
}
