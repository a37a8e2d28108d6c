package unnamed

import com.solneto.xbqsdk.net.base.ApiResponse
import java.io.File

/** Document conversion on the server (DocConvertImpl); DocConverter is its other name. */
interface DocConvert {
    suspend fun convertHtmlToWord(html: File, word: File): ApiResponse

    suspend fun convertWordToHtml(word: File, html: File): ApiResponse

    suspend fun convert(html: File, word: File): ApiResponse = convertHtmlToWord(html, word)

    suspend fun docxToHtml(word: File, html: File): ApiResponse = convertWordToHtml(word, html)
}

typealias DocConverter = DocConvert
