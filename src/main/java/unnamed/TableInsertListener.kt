package unnamed

import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.ui.editor.fragment.EditTableDialog

/** Inserts a table of the confirmed size at the cursor. */
class TableInsertListener(val activity: RichEditorActivity) : EditTableDialog.OnTableListener {
    override fun onTableConfirmed(rows: Int, cols: Int) {
        activity.richEditor?.executeJs("javascript:insertTable($rows, $cols)")
    }
}
