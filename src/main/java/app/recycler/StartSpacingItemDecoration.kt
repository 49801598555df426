/*
 * Adds a right gap after every item of a RecyclerView and a separate left gap only before the item
 * at adapter position 0, so the list's start inset can differ from the gap between items.
 */
package app.recycler

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StartSpacingItemDecoration(
    private val spaceSize: Int, private val leftSpaceSize: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = this.leftSpaceSize
        }
        outRect.right = this.spaceSize
    }
}
