package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import java.io.File

object CommonUtils {
    /**
     * A new, not yet written .html file in the app's document folder (external storage when
     * there is one, so clearing the cache keeps it).
     */
    fun newHtmlFile(): File {
        val dir = Utils.getApp().getExternalFilesDir("docs") ?: File(Utils.getApp().filesDir, "docs")
        dir.mkdirs()
        return File(dir, "${System.currentTimeMillis()}.html")
    }

    fun hasPermissions(context: Context?, permissions: List<String>): Boolean =
        context != null && permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
