package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/** The application's SharedPreferences file of one name. */
class SpUtils(val prefs: SharedPreferences) {
    companion object {
        fun get(name: String) = SpUtils(Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
