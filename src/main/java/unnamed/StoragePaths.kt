package unnamed

import com.blankj.utilcode.util.PathUtils

/** utilcode PathUtils under the name WxQQFilesFragment uses. */
object StoragePaths {
    fun externalStorageRoot(): String = PathUtils.getExternalStoragePath()
}
