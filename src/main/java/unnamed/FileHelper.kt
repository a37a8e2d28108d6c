/*
 * Thin wrappers over utilcode's FileUtils that pass their arguments straight through and add no
 * checks.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import java.io.File

/** utilcode FileUtils under the names RichEditorActivity and MyDocumentActivity use. */
object FileHelper {
    fun getFile(path: String): File = FileUtils.getFileByPath(path)

    fun delete(path: String): Boolean = FileUtils.delete(path)

    fun exists(path: String): Boolean = FileUtils.isFileExists(path)

    /**
     * copyDir and copyFile both call the same FileUtils.copy, so the two names differ only for
     * their callers.
     */
    fun copyDir(src: File, dest: File): Boolean = FileUtils.copy(src, dest)

    fun copyFile(src: File, dest: File): Boolean = FileUtils.copy(src, dest)
}
