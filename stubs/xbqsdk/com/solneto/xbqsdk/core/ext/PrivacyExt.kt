// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ext.runAfterPrivacyAgreed (the first-run privacy agreement).
package com.solneto.xbqsdk.core.ext

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.solneto.xbqsdk.XbqSdk

private const val PREFS_NAME = "xbq_privacy"
private const val KEY_AGREED = "agreed"

/**
 * Runs [block] once the user has agreed to the privacy policy and the user agreement: at once when
 * agreed before, otherwise after "同意" in a dialog with both links. "不同意" finishes [activity].
 */
fun runAfterPrivacyAgreed(activity: Activity, block: () -> Unit) {
    val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    if (prefs.getBoolean(KEY_AGREED, false)) {
        block()
        return
    }
    val text = SpannableStringBuilder("欢迎使用！请您在使用前仔细阅读")
        .append("《用户协议》", link { XbqSdk.showUserAgreement(activity) }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        .append("和")
        .append("《隐私政策》", link { XbqSdk.showPrivacyPolicy(activity) }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        .append("。点击“同意”即表示您已阅读并同意上述协议。")
    val padding = (20 * activity.resources.displayMetrics.density).toInt()
    val message = TextView(activity).apply {
        this.text = text
        movementMethod = LinkMovementMethod.getInstance()
        setPadding(padding, padding, padding, 0)
    }
    AlertDialog.Builder(activity)
        .setTitle("用户协议和隐私政策")
        .setView(message)
        .setCancelable(false)
        .setPositiveButton("同意") { _, _ ->
            prefs.edit().putBoolean(KEY_AGREED, true).apply()
            block()
        }
        .setNegativeButton("不同意") { _, _ -> activity.finish() }
        .show()
}

private fun link(onClick: () -> Unit) = object : ClickableSpan() {
    override fun onClick(widget: View) = onClick()
}
