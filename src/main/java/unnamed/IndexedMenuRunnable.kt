package unnamed

import com.solneto.wordeditor.ui.editor.fragment.EditorMenuFragment

/** Shows [value] in the menu; [kind] 1: the font family label. */
class IndexedMenuRunnable(val kind: Int, val fragment: EditorMenuFragment, val value: String) : Runnable {
    override fun run() {
        if (kind == 1) fragment.binding.tvFontName.text = value
    }
}
