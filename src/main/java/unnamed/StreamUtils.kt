package unnamed

import com.blankj.utilcode.util.CloseUtils
import java.io.InputStream

/** utilcode CloseUtils under the name AliOssImpl uses. */
object StreamUtils {
    fun closeStream(stream: InputStream) = CloseUtils.closeIO(stream)
}
