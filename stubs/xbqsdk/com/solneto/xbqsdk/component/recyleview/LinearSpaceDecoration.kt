// Stand-in for the maker's SDK: com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration (space between list items).
package com.solneto.xbqsdk.component.recyleview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [spaceDp] between neighbouring items of a list laid out in [orientation] (RecyclerView.VERTICAL or HORIZONTAL). */
class LinearSpaceDecoration(private val spaceDp: Float, private val orientation: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) return
        val space = (spaceDp * parent.resources.displayMetrics.density).toInt()
        if (orientation == RecyclerView.VERTICAL) outRect.top = space else outRect.left = space
    }
}
