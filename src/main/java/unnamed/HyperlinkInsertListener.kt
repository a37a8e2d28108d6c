/*
 * Turns a confirmed hyperlink dialog into a createLink call on the editor page.
 */
package unnamed

import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.ui.editor.fragment.EditHyperlinkDialog
import org.json.JSONObject

/** Inserts the confirmed link at the cursor. */
class HyperlinkInsertListener(val activity: RichEditorActivity) : EditHyperlinkDialog.OnHyperlinkListener {
    override fun onLinkConfirmed(address: String, displayText: String) {
        // JSONObject.quote makes each value a quoted and escaped JavaScript string, so quotes in
        // the address or text can't break the call. A null richEditor skips the call.
        activity.richEditor?.executeJs("javascript:createLink(${JSONObject.quote(address)}, ${JSONObject.quote(displayText)})")
    }
}
