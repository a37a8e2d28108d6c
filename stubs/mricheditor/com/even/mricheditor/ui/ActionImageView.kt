// Stand-in for the MRichEditor library (not published): com.even.mricheditor.ui.ActionImageView, a toolbar button for one ActionType, and its style-change runnable ActionStateRunnable.
package com.even.mricheditor.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.even.mricheditor.ActionType
import com.even.mricheditor.RichEditorAction

class ActionImageView @JvmOverloads constructor(context: Context, defStyleAttr: Int = 0) :
    AppCompatImageView(context, null, defStyleAttr) {

    /** The button's action. */
    @JvmField
    var actionType: ActionType? = null

    /** Runs the action's command. */
    @JvmField
    var richEditorAction: RichEditorAction? = null

    internal var activatedColor = 0
    internal var deactivatedColor = 0

    fun setActionType(type: ActionType) {
        actionType = type
    }

    fun setRichEditorAction(action: RichEditorAction?) {
        richEditorAction = action
    }

    /** [colorRes]: the tint while the action is on at the cursor. */
    fun setActivatedColor(colorRes: Int) {
        activatedColor = colorRes
    }

    /** [colorRes]: the tint while the action is off; the button starts with it. */
    fun setDeactivatedColor(colorRes: Int) {
        deactivatedColor = colorRes
        setColorFilter(ContextCompat.getColor(context, colorRes))
    }
}

/** Shows on [view] whether its action [type] is on ([value] "true") at the cursor. */
class ActionStateRunnable(private val view: ActionImageView, private val type: ActionType, private val value: String) : Runnable {
    override fun run() {
        if (view.actionType != type) return
        val colorRes = if (value.toBoolean()) view.activatedColor else view.deactivatedColor
        if (colorRes != 0) view.setColorFilter(ContextCompat.getColor(view.context, colorRes))
    }
}
