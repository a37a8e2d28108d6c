/*
 * Settings screen that shows the logout and delete-account buttons only while the user session is
 * logged in. Logout clears the session and closes the screen. Delete-account opens a dialog with a
 * phone number field, and its confirm button hands this activity and that field to a click
 * listener. confirmDeleteAccount, elsewhere in this document, uses this activity's userRepository
 * and calls updateLoginButtons afterwards.
 */
package com.solneto.wordeditor.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivitySettingBinding
import com.solneto.xbqsdk.XbqSdk
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AuthApi
import unnamed.CommonApi
import com.solneto.wordeditor.ui.DeleteAccountClickListener
import unnamed.UserSession
import unnamed.setOnClick

/**
 * “系统设置”界面
 */
@AndroidEntryPoint
class SettingActivity : UniversalActivity<ActivitySettingBinding>() {

    @Inject
    lateinit var dependency: CommonApi

    @Inject
    lateinit var userRepository: AuthApi

    /**
     * Public so code outside the class can refresh the buttons after a delete. It reads the
     * session state on every call rather than caching it.
     */
    fun updateLoginButtons() {
        if (UserSession.isLoggedIn()) {
            binding.btnLoginOut.visibility = View.VISIBLE
            binding.btnDeleteAccount.visibility = View.VISIBLE
        } else {
            binding.btnLoginOut.visibility = View.GONE
            binding.btnDeleteAccount.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.bg)
            statusBarDarkFont(true)
            init()
        }
        // Sets the initial visibility from the current session before any button can change it.
        updateLoginButtons()
        binding.btnPrivacy.setOnClick { XbqSdk.showPrivacy(this) }
        binding.btnOrtherSet.setOnClick { ActivityUtils.startActivity(OtherSettingActivity::class.java) }
        binding.btnBack.setOnClick { finish() }

        binding.btnLoginOut.setOnClick {
            UserSession.logout()
            finish()
        }

        binding.btnDeleteAccount.setOnClick {
            // A new field is made on each click and passed to both the dialog and the listener, so
            // the listener reads what was typed in this dialog.
            val tv = EditText(this@SettingActivity).apply { setHint(R.string.pls_type_user_name) }
            // A null negative listener still closes the dialog when cancel is pressed.
            AlertDialog.Builder(this@SettingActivity)
                .setMessage(R.string.tips_delete_account)
                .setView(tv)
                .setPositiveButton(
                    R.string.confirm_to_delete_account,
                    DeleteAccountClickListener(this@SettingActivity, tv)
                )
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        binding.pageTracker.sendView(this, "settingactivity")
    }
}
