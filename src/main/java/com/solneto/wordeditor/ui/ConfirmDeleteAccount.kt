/*
 * Deletes the account for the phone number typed into the given field, then refreshes the setting
 * screen's login buttons and shows a success tip, or shows the returned message on failure.
 */
package com.solneto.wordeditor.ui

import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.PopTip
import com.szwzxx.wordeditor.R
import kotlinx.coroutines.launch
import unnamed.getTrimmedText

fun confirmDeleteAccount(
    activity: SettingActivity,
    tv: EditText
) {
    // The lifecycle scope cancels this request if the activity is destroyed.
    activity.lifecycleScope.launch {
        val userPhone = tv.getTrimmedText()
        val response = activity.userRepository.deleteAccount(userPhone)
        if (response.success()) {
            activity.updateLoginButtons()
            PopTip.show(R.string.delete_account_success)
        } else {
            PopTip.show(response.message)
        }
    }
}
