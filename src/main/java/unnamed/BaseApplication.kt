package unnamed

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.kongzue.dialogx.DialogX
import com.solneto.xbqsdk.XbqSdk

/**
 * The application's base: sets up the SDK and the libraries, and makes the application's
 * component, before any activity starts.
 */
open class BaseApplication : Application() {
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        XbqSdk.init(this)
        Utils.init(this)
        DialogX.init(this)
        component = AppComponent(this)
    }
}
