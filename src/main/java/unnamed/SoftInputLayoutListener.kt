package unnamed

import android.view.ViewTreeObserver
import android.view.Window
import com.blankj.utilcode.util.KeyboardUtils

/**
 * Reports to [listener] each change of the window height the soft keyboard covers;
 * [invisibleHeight][0] keeps the last height reported.
 */
class SoftInputLayoutListener(
    val window: Window,
    val invisibleHeight: IntArray,
    val listener: KeyboardUtils.OnSoftInputChangedListener
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val height = KeyboardHelper.getInvisibleHeight(window)
        if (invisibleHeight[0] != height) {
            listener.onSoftInputChanged(height)
            invisibleHeight[0] = height
        }
    }
}
