package unnamed

import com.even.mricheditor.ActionType
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment
import com.solneto.wordeditor.widget.ColorPaletteView

/** The text colour picked in the menu's palette goes to the editor. */
class FontColorListener(val fragment: EditorMenuFragment) : ColorPaletteView.OnColorChangeListener {
    override fun onColorChange(color: String) {
        fragment.actionListener?.onAction(ActionType.FORE_COLOR, color)
    }
}
