// Stand-in for the MRichEditor library (not published): com.even.mricheditor.RichEditorAction, what runs the editor page's commands.
package com.even.mricheditor

interface RichEditorAction {
    /** Runs [js], a "javascript:…" command, in the editor page. */
    fun executeJs(js: String)
}
