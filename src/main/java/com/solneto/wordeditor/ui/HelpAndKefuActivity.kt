/*
 * Help screen with back, user-agreement and FAQ buttons. The FAQ button opens the SDK web view,
 * passing a title, a page address and a flag as intent extras.
 */
package com.solneto.wordeditor.ui

import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityHelpAndKefuBinding
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.ui.XbqWebviewActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.setOnClick

@AndroidEntryPoint
class HelpAndKefuActivity : Hilt_HelpAndKefuActivity<ActivityHelpAndKefuBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.bg)
            statusBarDarkFont(true)
            init()
        }
        binding.titleBar.setup(this, "helpandkefu")
        binding.btnBack.setOnClick {
            finish()
        }
        binding.btnUserAgreement.setOnClick {
            XbqSdk.showUserAgreement(this@HelpAndKefuActivity)
        }
        binding.btnContactKefu.setOnClick {
            // Opens the FAQ page in the SDK web view, started from the application context
            val intent = Intent(XbqSdk.getContext(), XbqWebviewActivity::class.java)
            intent.putExtra("title", "常见问题")
            intent.putExtra("url", "https://api.faq-host.example/static/app/faq.html")
            // The web view screen reads these extras by key, so the keys must match the names it
            // expects.
            intent.putExtra("shouldOverrideUrlLoading", false)
            // Android only allows starting an activity from a non-activity context when it is
            // launched into a new task, so this flag is required.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            XbqSdk.getContext().startActivity(intent)
        }
    }
}
