/*
 * A dialog button handler that closes the rich editor and drops unsaved edits.
 */
package unnamed

import android.view.View
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.solneto.wordeditor.ui.editor.RichEditorActivity

/** Closes the editor without saving. */
class ExitListener(val activity: RichEditorActivity) : OnDialogButtonClickListener<MessageDialog> {
    /**
     * Unlike SaveAndExitListener, nothing is written before finish(). Returning false lets DialogX
     * dismiss the dialog after the click.
     */
    override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
        activity.finish()
        return false
    }
}
