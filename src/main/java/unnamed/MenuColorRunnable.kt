/*
 * Turns the page's rgb colour string into a hex colour and marks it in the matching palette.
 */
package unnamed

import com.even.mricheditor.ActionType
import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment

/** Marks [value], an "rgb(r, g, b)" colour, in the text (FORE_COLOR) or highlight (BACK_COLOR) palette. */
class MenuColorRunnable(val value: String, val type: ActionType, val fragment: EditorMenuFragment) : Runnable {
    override fun run() {
        // find() may match anywhere in value. If nothing matches, the palette is left unchanged.
        val matcher = EditorMenuFragment.rgbPattern.matcher(value)
        if (!matcher.find()) return
        // For example, "rgb(255, 0, 16)" gives the groups 255, 0 and 16, which format as
        // "#FF0010".
        val color = String.format("#%02X%02X%02X", matcher.group(1)!!.toInt(), matcher.group(2)!!.toInt(), matcher.group(3)!!.toInt())
        // Types other than FORE_COLOR and BACK_COLOR are ignored.
        when (type) {
            ActionType.FORE_COLOR -> fragment.binding.fontColorPicker.setSelectedColor(color)
            ActionType.BACK_COLOR -> fragment.binding.highlightColorPicker.setSelectedColor(color)
            else -> Unit
        }
    }
}
