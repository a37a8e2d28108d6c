package com.solneto.wordeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.szwzxx.wordeditor.R

/**
 * The main screen's bottom tab bar: one tab (icon above title) per add() call, in call order.
 * Selecting a tab, by a tap or through selectedIndex, highlights it and notifies
 * onItemSelectedListener with the tab's view and index.
 */
class BottomTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tabs = ArrayList<TextView>()

    var onItemSelectedListener: ((View, Int) -> Unit)? = null

    /**
     * -1 until a tab is selected. An index outside the tabs is ignored.
     * The setter's JVM name is changed so that setSelectedIndex(Int) below can exist for callers
     * that use the method form.
     */
    var selectedIndex: Int = -1
        @JvmName("selectIndex")
        set(value) {
            if (value !in tabs.indices) return
            field = value
            tabs.forEachIndexed { i, tab ->
                tab.isSelected = i == value
                tab.setTextColor(ContextCompat.getColor(context, if (i == value) R.color.colorPrimary else R.color.text_secondary))
                tab.compoundDrawables[1]?.alpha = if (i == value) 255 else 110
            }
            onItemSelectedListener?.invoke(tabs[value], value)
        }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun add(title: String, @DrawableRes icon: Int) {
        val index = tabs.size
        val tab = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            compoundDrawables[1]?.mutate()?.alpha = 110
            setOnClickListener { selectedIndex = index }
        }
        tabs.add(tab)
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }
}
