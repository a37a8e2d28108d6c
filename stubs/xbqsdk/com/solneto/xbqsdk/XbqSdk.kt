// Stand-in for the maker's SDK: com.solneto.xbqsdk.XbqSdk (the settings the app fills, the application context, the agreement pages).
package com.solneto.xbqsdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.solneto.xbqsdk.core.ui.XbqWebviewActivity

object XbqSdk {
    var APP_NAME = ""
    var API_BASE_URL = ""
    var API_PATH = ""
    var PRIVACY_AGREEMENT_URL = ""
    var MEMBERSHIP_AGREEMENT_URL = ""
    var USER_AGREEMENT_URL = ""
    var 包含VIP特权说明信息 = false
    var cityCode = ""
    var 积分功能名称转换: (String) -> String = { it }
    lateinit var 提供登录页面信息: (Context) -> Intent
    lateinit var 要开始的首页Activity信息: (Context) -> Intent
    lateinit var 提供Vip购买页Intent: (Context, String) -> Intent

    private lateinit var appContext: Context

    /** Called by the application's onCreate before anything else uses the SDK. */
    fun init(application: Application) {
        appContext = application
    }

    fun getContext(): Context = appContext

    fun showUserAgreement(context: Context) = openWebPage(context, "用户协议", USER_AGREEMENT_URL)

    fun openUserAgreement(context: Context) = showUserAgreement(context)

    fun showPrivacyPolicy(context: Context) = openWebPage(context, "隐私政策", PRIVACY_AGREEMENT_URL)

    fun showPrivacy(context: Context) = showPrivacyPolicy(context)

    fun openPrivacyPolicy(context: Context) = showPrivacyPolicy(context)

    fun vipAgreementIntent(context: Context): Intent = webPageIntent(context, "会员服务协议", MEMBERSHIP_AGREEMENT_URL)

    private fun webPageIntent(context: Context, title: String, url: String): Intent =
        Intent(context, XbqWebviewActivity::class.java)
            .putExtra("title", title)
            .putExtra("url", url)

    private fun openWebPage(context: Context, title: String, url: String) {
        val intent = webPageIntent(context, title, url)
        // A context that is not an activity has no task to start the page in.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
