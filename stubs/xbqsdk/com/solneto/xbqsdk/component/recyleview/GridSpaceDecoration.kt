// Stand-in for the maker's SDK: com.solneto.xbqsdk.component.recyleview.GridSpaceDecoration (space between grid cells).
package com.solneto.xbqsdk.component.recyleview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [spaceDp] between the cells of a vertical grid of [spanCount] columns, every column equally wide. */
class GridSpaceDecoration(private val spanCount: Int, private val spaceDp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val space = (spaceDp * parent.resources.displayMetrics.density).toInt()
        val column = position % spanCount
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        if (position >= spanCount) outRect.top = space
    }
}
