package unnamed

import android.app.Activity

/** An activity's component: the application's component. */
class ActivityComponentHolder(private val activity: Activity) {
    fun component(): Any = AppComponent.of(activity)
}
