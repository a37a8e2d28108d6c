package unnamed

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/** Starts an activity and hands its result to a callback, without a request code. */
object ActivityResultStarter {
    fun interface Callback {
        /** [data] is null when the started activity set no result. */
        fun onResult(activity: Activity, data: Intent?)
    }

    fun startActivityForResult(activity: ComponentActivity, intent: Intent, callback: Callback) {
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "ActivityResultStarter#" + System.nanoTime(),
            ActivityResultContracts.StartActivityForResult()
        ) {
            launcher.unregister()
            callback.onResult(activity, it.data)
        }
        launcher.launch(intent)
    }
}
