// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ui.XbqWebviewActivity (a web page under a title bar).
package com.solneto.xbqsdk.core.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Extras: "title", "url", and "shouldOverrideUrlLoading" (true keeps the page's links from navigating). */
class XbqWebviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val overrideUrlLoading = intent.getBooleanExtra("shouldOverrideUrlLoading", false)
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = overrideUrlLoading
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar(this@XbqWebviewActivity, intent.getStringExtra("title").orEmpty()))
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}

/** A title bar built in code: a back button that finishes [activity], then [title]. */
internal fun titleBar(activity: Activity, title: String): View {
    val padding = (12 * activity.resources.displayMetrics.density).toInt()
    return LinearLayout(activity).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(activity).apply {
            text = "〈 返回"
            setPadding(padding, padding, padding, padding)
            setOnClickListener { activity.finish() }
        })
        addView(TextView(activity).apply {
            text = title
            textSize = 18f
        })
    }
}
