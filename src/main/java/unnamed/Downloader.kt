package unnamed

import com.blankj.utilcode.util.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Fetches an object of the object store (for example "jianli/a.jpg") into a local file. The caller
 * waits: the transfer runs on an IO thread and the file is there when download returns, unless the
 * store lacks it.
 */
object Downloader {
    fun download(remotePath: String, localPath: String) {
        runBlocking(Dispatchers.IO) {
            AppComponent.of(Utils.getApp()).fileStorageApi.download(remotePath, File(localPath))
        }
    }
}

/** The name TemplateDetailActivity uses. */
typealias FileDownloader = Downloader
