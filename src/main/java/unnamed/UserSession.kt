package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.google.gson.reflect.TypeToken
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.core.event.UserInfoChanged
import com.solneto.xbqsdk.net.base.ApiClient
import com.solneto.xbqsdk.net.common.vo.LoginVO
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The login and the server's settings, kept in the application's SharedPreferences. LoginHelper,
 * VipManager, ChargeConfig, StaticCache, AppConfig, ConfigStore and SysConfigs read this store.
 */
object UserSession {
    private const val PREFS_NAME = "xbq_user_session"
    private const val KEY_LOGIN = "login"
    private const val KEY_CONFIGS = "configs"

    /** The application context the state was read from; another one (a new run) is read anew. */
    private var source: Context? = null
    private var login: LoginVO? = null
    private var configs: Map<String, String> = emptyMap()
    private val background = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun prefs(): SharedPreferences? = source?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Reads the saved state from the application's preferences when the application is new. */
    @Synchronized
    private fun load() {
        val context = runCatching { XbqSdk.getContext() }.getOrNull() ?: return
        if (context === source) return
        source = context
        val prefs = prefs() ?: return
        val gson = ApiClient.gson
        login = prefs.getString(KEY_LOGIN, null)?.let { gson.fromJson(it, LoginVO::class.java) }
        configs = prefs.getString(KEY_CONFIGS, null)
            ?.let { gson.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type) }
            ?: emptyMap()
    }

    @Synchronized
    fun getLogin(): LoginVO? {
        load()
        return login
    }

    fun isLoggedIn(): Boolean = getLogin() != null

    fun getToken(): String? = getLogin()?.token

    /** True while the logged-in account holds [featureName] unexpired. */
    fun hasFeature(featureName: String): Boolean =
        getLogin()?.userFeatures.orEmpty().any { it.feature == featureName && it.isValid() }

    /** Keeps a login the server answered and tells the screens. */
    fun saveLogin(vo: LoginVO) {
        synchronized(this) {
            load()
            login = vo
            prefs()?.edit()?.putString(KEY_LOGIN, ApiClient.gson.toJson(vo))?.apply()
        }
        EventBus.getDefault().post(UserInfoChanged())
    }

    /** Forgets the login here only (the server already ended it) and tells the screens. */
    fun clearLogin() {
        synchronized(this) {
            load()
            login = null
            prefs()?.edit()?.remove(KEY_LOGIN)?.apply()
        }
        EventBus.getDefault().post(UserInfoChanged())
    }

    /** Logs out: forgets the login at once and ends its token on the server in the background. */
    fun logout() {
        val token = getToken()
        clearLogin()
        if (token != null) {
            background.launch { ApiClient.post<Any>("user/logout", null, token) }
        }
    }

    @Synchronized
    fun saveConfigs(values: Map<String, String>) {
        load()
        configs = HashMap(values)
        prefs()?.edit()?.putString(KEY_CONFIGS, ApiClient.gson.toJson(configs))?.apply()
    }

    @Synchronized
    fun getConfigs(): Map<String, String> {
        load()
        return configs
    }

    fun getString(key: String, defaultValue: String): String = getConfigs()[key] ?: defaultValue

    /** A setting's value, "" when the server has not sent it. */
    fun getConfig(key: SysConfigEnum): String = getString(key.name, "")

    /**
     * A switch setting: on for "1", "true", "on" or "yes". Charging counts as on until the server
     * has said otherwise, so a start without the settings frees no paid feature.
     */
    fun isConfigOn(key: SysConfigEnum): Boolean =
        getConfig(key).ifEmpty { if (key == SysConfigEnum.IS_CHARGE) "1" else "" }.trim().lowercase() in setOf("1", "true", "on", "yes")

    /** A `<meta-data>` value of the application in the manifest, "" when absent. */
    fun metaData(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString().orEmpty()
    }
}
