/*
 * A Runnable that refreshes the editor menu by setting the selected state of the buttons tied to
 * one action type.
 */
package unnamed

import android.view.View
import com.even.mricheditor.ActionType
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment

/** Marks the menu button of [type] selected or not. */
class MenuCheckedRunnable(val fragment: EditorMenuFragment, val type: ActionType, val checked: Boolean) : Runnable {
    override fun run() {
        // Every view id mapped to type is updated, so buttons that share an action stay in step. A
        // detached fragment has a null view, and nothing changes.
        for ((id, actionType) in fragment.viewActionTypes) {
            if (actionType == type) fragment.view?.findViewById<View>(id)?.isSelected = checked
        }
    }
}
