package com.solneto.wordeditor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.solneto.wordeditor.ui.MineFragment
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServerProcess
import unnamed.AppComponent
import unnamed.AuthApi
import kotlinx.coroutines.runBlocking

/**
 * Base of the app's tests: the stand-in server runs in a process of its own, the app under
 * Robolectric, and helpers wait for the app's coroutines (which reach the server on IO threads).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: MyApp get() = ApplicationProvider.getApplicationContext()
    val component: AppComponent get() = AppComponent.of(app)

    @Before
    fun startServer() {
        StubServerProcess.ensureStarted()
        // as on a device; Robolectric's default (unmounted) would put the app's caches under "/"
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    }

    /** FileProvider keeps its roots in a static map; each test's app has new folders. */
    @Before
    fun forgetFileProviderRoots() {
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Runs the main looper until [done] holds, letting background work finish meanwhile. */
    fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    inline fun <reified T : Activity> launch(intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).setup().also { idle() }

    /** The next activity the app asked to start, as an intent (null when none). */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Starts what [intent] names, the way the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
            .also { idle() }

    /** Every text shown in [root], in layout order. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Registers a fresh user on the stand-in server and logs in through the app's own AuthApi. */
    fun loginNewUser(auth: AuthApi = component.authApi): String {
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        runBlocking { check(auth.registerAndLogin(phone, "secret1").success()) }
        return phone
    }

    /** Waits for the next activity the app asks to start and returns its intent. */
    fun awaitStarted(timeoutMs: Long = 20_000): Intent {
        var next: Intent? = null
        waitUntil(timeoutMs) { nextStarted()?.also { next = it } != null }
        return next!!
    }

    /** The first view under [root] whose text is exactly [text] (DialogX buttons, tabs), or null. */
    fun viewWithText(root: View, text: String): View? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /** Runs [action], waits for the toast it causes and returns its text (ToastUtils toasts carry a custom view). */
    fun toastOf(action: () -> Unit): String {
        val before = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > before }
        return ShadowToast.getLatestToast().view?.let { texts(it).joinToString("") } ?: ShadowToast.getTextOfLatestToast().toString()
    }

    /** Clicks [button] and returns the "url" extra of the web page it opens. */
    fun urlOpenedBy(button: View): String? = button.performClick().let { awaitStarted().getStringExtra("url") }

    /** The Mine tab of a newly launched main screen, the server's settings read first as the start reads them. */
    fun openMine(): MineFragment {
        runBlocking { component.authApi.getSettings() }
        val main = launch<MainActivity>().get()
        main.binding.bottomBar.getChildAt(3).performClick()
        idle()
        return main.fragments[3] as MineFragment
    }
}
