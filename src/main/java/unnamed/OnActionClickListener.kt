package unnamed

import com.even.mricheditor.ActionType

/** An editor action chosen in the menu or the toolbar, with its value (a colour, a size…) if any. */
interface OnActionClickListener {
    fun onActionSelected(type: ActionType?, vararg extra: Any?)

    fun onAction(type: ActionType?, vararg extra: Any?) = onActionSelected(type, *extra)
}

typealias ActionListener = OnActionClickListener
