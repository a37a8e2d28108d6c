package unnamed

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog

/** Enables the OK button of [dialog] only while a title (not just spaces) is typed. */
class TitleTextWatcher(val dialog: AlertDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = !s.isNullOrBlank()
    }
}
