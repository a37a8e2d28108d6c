package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.Window
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils

/** utilcode's KeyboardUtils, plus the window height the soft keyboard covers, which it keeps private. */
object KeyboardHelper {
    /** The height the soft keyboard hides at the bottom of [window], 0 while it is closed. */
    fun getInvisibleHeight(window: Window): Int {
        val frame = Rect().also { window.decorView.getWindowVisibleDisplayFrame(it) }
        val hidden = Math.abs(window.decorView.bottom - frame.bottom)
        return if (hidden <= BarUtils.getNavBarHeight() + BarUtils.getStatusBarHeight()) 0 else hidden
    }

    fun hideSoftInput(activity: Activity) = KeyboardUtils.hideSoftInput(activity)
}
