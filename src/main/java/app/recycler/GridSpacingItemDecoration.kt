/*
 * Gives each grid item in a RecyclerView equal outer and inner gaps by splitting the spacing
 * between neighbouring columns, optionally only for items of one view type.
 */
package app.recycler

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val viewType: Int?
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (viewType != null && parent.getChildViewHolder(view).itemViewType != viewType) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 30, 20 and 10 and
        // right 10, 20 and 30, so each inner gap sums to 30, matching the edges.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount

        // Only the first row gets a top offset, while every row gets a bottom one.
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
