package unnamed

import android.content.DialogInterface
import android.widget.EditText

/** Passes the trimmed text of [input] to [onTitle]. */
class TitleConfirmListener(val input: EditText, val onTitle: (String) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        onTitle(input.text.toString().trim())
    }
}
