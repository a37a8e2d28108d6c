package unnamed

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/** The system share sheet for one app file. */
object ShareUtils {
    fun shareFile(activity: Activity, path: String) {
        val file = File(path)
        // A conversion that failed leaves no file to share.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            .putExtra(Intent.EXTRA_STREAM, FileUris.file2Uri(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
