package unnamed

import com.even.mricheditor.ActionType
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment

/** Shows [value] in the menu's font size (SIZE) or line height (LINE_HEIGHT) label; 3.0 shows as "3". */
class MenuNumberRunnable(val type: ActionType, val fragment: EditorMenuFragment, val value: Double) : Runnable {
    override fun run() {
        val text = if (value % 1 == 0.0) value.toLong().toString() else value.toString()
        when (type) {
            ActionType.SIZE -> fragment.binding.tvFontSize.text = text
            ActionType.LINE_HEIGHT -> fragment.binding.tvLineHeight.text = text
            else -> Unit
        }
    }
}
