package unnamed

import android.widget.CompoundButton
import com.solneto.wordeditor.databinding.FragmentRegisterBinding

/** The register page's agreement checkbox: registering is possible only while it is checked. */
class AgreementCheckListener(kind: Int, private val binding: FragmentRegisterBinding) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        binding.btnRegister.isEnabled = isChecked
    }
}
