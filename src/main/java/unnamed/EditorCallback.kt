package unnamed

import android.webkit.JavascriptInterface
import com.even.mricheditor.ActionType
import org.json.JSONObject

/**
 * The object the editor page calls as "MRichEditor" (on the page's thread): the document's HTML
 * after refreshHTML(), and the style at the cursor after each change, one ActionType at a time.
 */
abstract class EditorCallback {

    interface OnGetHtmlListener {
        fun onHtmlReceived(html: String)
    }

    interface OnHtmlResultListener : OnGetHtmlListener

    private var htmlListener: OnGetHtmlListener? = null

    fun setOnGetHtmlListener(listener: OnGetHtmlListener?) {
        htmlListener = listener
    }

    @JavascriptInterface
    fun returnHtml(html: String) {
        htmlListener?.onHtmlReceived(html)
    }

    /** [json] as the page's top comment describes it; absent keys are not reported. */
    @JavascriptInterface
    fun updateCurrentStyle(json: String) {
        val style = JSONObject(json)
        for ((key, type) in valueKeys) {
            if (style.has(key)) onActionStateChanged(type, style.getString(key))
        }
        // A key naming one of several choices reports each choice "true" or "false".
        for ((key, choices) in choiceKeys) {
            if (!style.has(key)) continue
            val chosen = style.getString(key)
            for ((choice, type) in choices) onActionStateChanged(type, (choice == chosen).toString())
        }
    }

    abstract fun onActionStateChanged(type: ActionType, value: String)

    companion object {
        val valueKeys = mapOf(
            "bold" to ActionType.BOLD, "italic" to ActionType.ITALIC, "underline" to ActionType.UNDERLINE,
            "strikethrough" to ActionType.STRIKETHROUGH, "subscript" to ActionType.SUBSCRIPT,
            "superscript" to ActionType.SUPERSCRIPT, "orderedList" to ActionType.ORDERED,
            "unorderedList" to ActionType.UNORDERED, "fontFamily" to ActionType.FAMILY,
            "fontSize" to ActionType.SIZE, "lineHeight" to ActionType.LINE_HEIGHT,
            "foreColor" to ActionType.FORE_COLOR, "backColor" to ActionType.BACK_COLOR
        )
        val choiceKeys = mapOf(
            "justify" to mapOf(
                "left" to ActionType.JUSTIFY_LEFT, "center" to ActionType.JUSTIFY_CENTER,
                "right" to ActionType.JUSTIFY_RIGHT, "full" to ActionType.JUSTIFY_FULL
            ),
            "block" to mapOf(
                "p" to ActionType.NORMAL, "h1" to ActionType.H1, "h2" to ActionType.H2, "h3" to ActionType.H3,
                "h4" to ActionType.H4, "h5" to ActionType.H5, "h6" to ActionType.H6,
                "blockquote" to ActionType.BLOCK_QUOTE, "pre" to ActionType.BLOCK_CODE
            )
        )
    }
}
