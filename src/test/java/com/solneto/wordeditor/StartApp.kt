package com.solneto.wordeditor

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The README's start command (not part of the test run): launches the app from its launcher
 * activity, as the manifest declares it, against the stand-in server and prints each screen.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = follow(launcher)
        show(activity)
        (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)?.let {
            println("== dialog: " + texts(it.window!!.decorView).joinToString(" | "))
            it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        repeat(2) {
            waitUntil(60_000) { activity.isFinishing || nextStartedPeek() }
            val next = nextStarted() ?: return
            activity = follow(next)
            show(activity)
            activity.window.decorView.findViewWithText("跳过")?.performClick()
        }
    }

    private fun nextStartedPeek() = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null

    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    private fun show(activity: Activity) {
        println("== screen: " + activity.javaClass.simpleName)
        println(texts(activity.window.decorView).filter { it.isNotBlank() }.joinToString(" | "))
        // A picture only with native graphics (-Drobolectric.graphicsMode=NATIVE, where the machine has them).
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val view = activity.window.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        java.io.File("target/start-${activity.javaClass.simpleName}.png").outputStream()
            .use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
