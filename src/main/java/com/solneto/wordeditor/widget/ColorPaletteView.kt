package com.solneto.wordeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of colour swatches. A tap marks the swatch and reports its colour as "#RRGGBB";
 * setSelectedColor marks the swatch of a colour (or none, if the colour is not in the row).
 */
class ColorPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnColorChangeListener {
        fun onColorChange(color: String)
    }

    private var listener: OnColorChangeListener? = null
    private val swatches = LinkedHashMap<String, View>()

    init {
        orientation = HORIZONTAL
        val size = (26 * resources.displayMetrics.density).toInt()
        val margin = (4 * resources.displayMetrics.density).toInt()
        for (color in COLORS) {
            val swatch = View(context).apply {
                background = swatchDrawable(color, false)
                setOnClickListener {
                    setSelectedColor(color)
                    listener?.onColorChange(color)
                }
            }
            swatches[color] = swatch
            addView(swatch, LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener?) {
        this.listener = listener
    }

    fun setSelectedColor(color: String) {
        val wanted = color.uppercase()
        swatches.forEach { (c, view) ->
            view.isSelected = c == wanted
            view.background = swatchDrawable(c, view.isSelected)
        }
    }

    private fun swatchDrawable(color: String, selected: Boolean) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor(color))
        val density = resources.displayMetrics.density
        // The mark of the selected swatch is a thick dark-orange ring; the others get a thin grey
        // one, so a white swatch still shows on a white panel.
        if (selected) {
            setStroke((3 * density).toInt(), Color.parseColor("#E65100"))
        } else {
            setStroke((1 * density).toInt(), Color.parseColor("#BDBDBD"))
        }
    }

    companion object {
        val COLORS = listOf(
            "#000000", "#FFFFFF", "#9E9E9E", "#E53935", "#FB8C00",
            "#FDD835", "#43A047", "#1E88E5", "#8E24AA"
        )
    }
}
