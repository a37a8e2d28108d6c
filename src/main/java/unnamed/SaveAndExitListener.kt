package unnamed

import android.view.View
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.solneto.wordeditor.ui.editor.RichEditorActivity

/** Saves the document; the editor closes once it is written. */
class SaveAndExitListener(val activity: RichEditorActivity) : OnDialogButtonClickListener<MessageDialog> {
    override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
        activity.exitAfterSave = true
        activity.saveDoc()
        return false
    }
}
