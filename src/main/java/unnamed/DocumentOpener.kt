package unnamed

import android.app.Activity
import android.content.Intent
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import java.io.File

/** Opens a .docx in the editor as an imported document (EXTRA_EDIT_TYPE 200). */
object DocumentOpener {
    fun open(activity: Activity, path: String) {
        activity.startActivity(
            Intent(activity, RichEditorActivity::class.java)
                .putExtra("EXTRA_EDIT_TYPE", 200)
                .putExtra("EXTRA_DOCX_FILE", File(path))
        )
    }
}
