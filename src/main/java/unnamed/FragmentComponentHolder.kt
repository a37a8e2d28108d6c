package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment

/** An attached fragment's component: the application's component. */
class FragmentComponentHolder(private val fragment: Fragment) {
    fun component(): Any = AppComponent.of(fragment.requireActivity())

    companion object {
        /** The activity [context] is or wraps, or null. */
        @JvmStatic
        fun findActivity(context: Context): Activity? {
            var current = context
            while (current !is Activity && current is ContextWrapper) {
                current = current.baseContext
            }
            return current as? Activity
        }
    }
}
