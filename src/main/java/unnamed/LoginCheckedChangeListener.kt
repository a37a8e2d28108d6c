package unnamed

import android.widget.CompoundButton
import com.solneto.wordeditor.ui.LoginFragment

/** The login page's agreement checkbox: logging in is possible only while it is checked. */
class LoginCheckedChangeListener(private val fragment: LoginFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.binding.btnLogin.isEnabled = isChecked
    }
}
