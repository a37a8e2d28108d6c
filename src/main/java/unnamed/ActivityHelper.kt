package unnamed

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils

object ActivityHelper {
    /** Runs [block] only while [activity] is neither finishing nor destroyed. */
    fun runWithActivity(activity: Activity, block: () -> Unit) {
        if (ActivityUtils.isActivityAlive(activity)) block()
    }
}
