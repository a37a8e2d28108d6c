package com.solneto.wordeditor

import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.ServerSocket
import unnamed.UserSession

/** Word to HTML and back through the app's DocConvertImpl and AliOssImpl against the stand-in server. */
class DocConvertTest : AppTest() {
    /**
     * The storage settings the converters use, ALIOSS_ENDPOINT among them, come with the server's
     * settings, so those are fetched after logging in.
     */
    private fun loginWithSettings() {
        loginNewUser()
        runBlocking { check(component.authApi.getSettings().success()) }
    }

    @Test
    fun templateDocxBecomesHtmlAndTheHtmlADocxAgain() = runBlocking {
        loginWithSettings()
        val docx = File(app.cacheDir, "resume1.docx")
        val html = File(app.filesDir, "resume1.html")
        val back = File(app.cacheDir, "back.docx")
        assertTrue(component.fileStorageApi.download("jianli/resume1.docx", docx).success())

        val toHtml = component.docConvert.docxToHtml(docx, html)
        assertTrue(toHtml.message, toHtml.success())
        assertTrue(html.readText().contains("简约通用简历</h1>"))

        val toWord = component.docConvert.convert(html, back)
        assertTrue(toWord.message, toWord.success())
        // The converted file is read back with POI and its paragraphs are joined for the text
        // check.
        val text = XWPFDocument(back.inputStream()).use { d -> d.paragraphs.joinToString("\n") { it.text } }
        assertTrue(text, text.contains("简约通用简历"))
        // The uploaded input is gone from the store once the task has ended.
        val userDir = "userdocs/${unnamed.UserSession.getLogin()!!.id}/"
        assertEquals("文件不存在", component.fileStorageApi.download(userDir + html.name, File(app.cacheDir, "x")).message)
    }

    @Test
    fun badInputFailsWithTheServersMessage() = runBlocking {
        loginWithSettings()
        val notWord = File(app.cacheDir, "notes.docx").apply { writeText("plain text, not a Word file") }
        val result = component.docConvert.docxToHtml(notWord, File(app.cacheDir, "notes.html"))
        // The server's reason comes back unchanged as the result's message.
        assertEquals("不是有效的Word(.docx)文档", result.message)
        assertEquals("文件不存在", component.fileStorageApi.download("jianli/none.docx", notWord).message)
    }

    @Test
    fun deletingWhileTheStoreIsUnreachableFails() = runBlocking {
        loginWithSettings()
        val closedPort = ServerSocket(0).use { it.localPort }
        // Keeps the scheme and host and replaces only the port after the last colon with the freed
        // one.
        val endpoint = UserSession.getConfigs().getValue("ALIOSS_ENDPOINT").substringBeforeLast(':') + ":$closedPort"
        UserSession.saveConfigs(UserSession.getConfigs() + ("ALIOSS_ENDPOINT" to endpoint))
        // With the store unreachable, the delete reports failure instead of throwing.
        assertFalse(component.fileStorageApi.deleteFile("jianli/resume1.docx").success())
    }
}
