/*
 * Shows the shortcut key help page bundled in the app assets inside a WebView, with a back button
 * and a page view report.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityShortcutKeyBinding
import dagger.hilt.android.AndroidEntryPoint
import unnamed.setOnClick

/**
 * "快捷键"
 */
@AndroidEntryPoint
class ShortcutKeyActivity : UniversalActivity<ActivityShortcutKeyBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            titleBar(R.id.statusbar)
            statusBarDarkFont(true)
            init()
        }
        binding.btnBack.setOnClick { finish() }
        // JavaScript is enabled before loadUrl so the page's scripts run on the first load.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl("file:////android_asset/shortcutkey.html")
        binding.pageTracker.sendView(this, "shortcutkey")
    }
}
