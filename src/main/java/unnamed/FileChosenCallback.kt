package unnamed

import android.app.Activity
import android.content.Intent
import java.io.File

/** Opens the file FileChooserActivity returned in the editor. */
class FileChosenCallback : ActivityResultStarter.Callback {
    override fun onResult(activity: Activity, data: Intent?) {
        val file = data?.getSerializableExtra("EXTRA_RESULT_FILE") as? File ?: return
        DocumentOpener.open(activity, file.absolutePath)
    }
}
