package unnamed

import com.even.mricheditor.ActionType
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment
import com.solneto.wordeditor.widget.ColorPaletteView

/** The highlight colour picked in the menu's palette goes to the editor ([kind] is 2). */
class HighlightColorListener(val kind: Int, val fragment: EditorMenuFragment) : ColorPaletteView.OnColorChangeListener {
    override fun onColorChange(color: String) {
        fragment.actionListener?.onAction(ActionType.BACK_COLOR, color)
    }
}
