package com.solneto.wordeditor.editor

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import com.solneto.wordeditor.AppTest
import com.solneto.wordeditor.MainActivity
import com.solneto.wordeditor.ui.BuyVipActivity
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.LoginActivity
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.isChargeRequired
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServerProcess
import unnamed.UserSession

/** A new user holding the editor feature, with the server's settings read as at start. */
fun AppTest.loginVip(): String {
    val user = loginNewUser()
    StubServerProcess.grantFeature(user, "WORD_EDITOR", 30)
    runBlocking {
        component.authApi.logout()
        component.authApi.getSettings()
    }
    return user
}

val storage = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

class NewDocumentTest : AppTest() {
    private fun home(main: MainActivity) = main.fragments[0] as HomeFragment

    @Test
    fun newDocumentAsksForStorageThenOpensABlankEditor() {
        loginVip()
        val main = launch<MainActivity>().get()
        home(main).binding.btnNewDocument.performClick()
        idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("存储权限： 用于将文档及数据保存到sd卡中，避免因清除缓存而导致数据丢失", shadowOf(ask).message)
        assertNull(nextStarted())
        shadowOf(app).grantPermissions(*storage)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val opened = awaitStarted()
        assertEquals(RichEditorActivity::class.java.name, opened.component!!.className)
        val editor = follow<RichEditorActivity>(opened)
        assertEquals("新建文档", editor.binding.tvTitle.text.toString())
        assertEquals("file:////android_asset/richEditor.html", shadowOf(editor.binding.webView).lastLoadedUrl)
        assertNull(editor.doc)
    }

    @Test
    fun theGateLeadsToLoginOrThePurchasePage() {
        shadowOf(app).grantPermissions(*storage)
        runBlocking { component.authApi.getSettings() }
        val main = launch<MainActivity>().get()
        home(main).binding.btnNewDocument.performClick()
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        loginNewUser()
        home(main).binding.btnNewDocument.performClick()
        val buy = awaitStarted()
        assertEquals(BuyVipActivity::class.java.name, buy.component!!.className)
        assertEquals("WORD_EDITOR", buy.getStringExtra("feature"))
        // A server charging only from saving on lets anyone start a document.
        UserSession.saveConfigs(UserSession.getConfigs() + ("charge_stage" to "charge_on_save_doc"))
        home(main).binding.btnNewDocument.performClick()
        assertEquals(RichEditorActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun eachChargeStageChargesItsStageAndTheLaterOnes() {
        val charged = listOf("charge_on_new_doc", "charge_on_save_doc", "charge_on_export").associateWith { stage ->
            UserSession.saveConfigs(mapOf("charge_stage" to stage))
            StageEnum.values().filter { isChargeRequired(it) }
        }
        assertEquals(StageEnum.values().toList(), charged["charge_on_new_doc"])
        assertEquals(listOf(StageEnum.save_doc, StageEnum.editor, StageEnum.export, StageEnum.others), charged["charge_on_save_doc"])
        assertEquals(listOf(StageEnum.export, StageEnum.others), charged["charge_on_export"])
        UserSession.saveConfigs(emptyMap())
        assertEquals(StageEnum.values().toList(), StageEnum.values().filter { isChargeRequired(it) })
    }
}
