package unnamed

import android.webkit.WebView
import com.even.mricheditor.RichEditorAction
import org.json.JSONObject

/** Sends the app's "javascript:…" commands to the editor page (assets/richEditor.html) in [webView]. */
class EditorBridge(val webView: WebView) : RichEditorAction {

    override fun executeJs(js: String) {
        webView.evaluateJavascript(js.removePrefix("javascript:"), null)
    }

    /** Replaces the whole document with [html]. */
    fun setHtml(html: String) {
        executeJs("javascript:setHtml(" + JSONObject.quote(html) + ")")
    }
}
