package unnamed

import android.net.Uri
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.Utils
import java.io.File

/** A content Uri for an app file, served by the manifest's FileProvider. */
object FileUris {
    fun file2Uri(file: File): Uri =
        FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().packageName + ".fileprovider", file)
}
