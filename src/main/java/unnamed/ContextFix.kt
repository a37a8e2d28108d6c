package unnamed

import android.content.Context

object ContextFix {
    /** The fragments' getContext() fix is never off: a detached fragment's getContext() is null. */
    @JvmStatic
    fun isDisabled(context: Context?): Boolean = false
}
