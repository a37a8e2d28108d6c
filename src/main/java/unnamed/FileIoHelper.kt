package unnamed

import com.blankj.utilcode.util.FileIOUtils
import java.io.File

/** utilcode FileIOUtils under the names RichEditorActivity uses. */
object FileIoHelper {
    fun writeString(content: String, file: File, append: Boolean): Boolean =
        FileIOUtils.writeFileFromString(file, content, append)

    /**
     * A file that can't be read gives "", the blank document.
     */
    fun readString(file: File): String = FileIOUtils.readFile2String(file) ?: ""

    fun readBytes(file: File): ByteArray = FileIOUtils.readFile2BytesByStream(file)
}
