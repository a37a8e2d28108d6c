package unnamed

import android.app.Activity
import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener

/** Fills [activity]'s @Inject fields from the application's component once it has a context. */
class ContextAvailableInjector(private val activity: Activity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) = AppComponent.of(context).inject(activity)
}
