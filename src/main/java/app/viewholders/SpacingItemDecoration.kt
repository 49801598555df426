/*
 * Adds the same gap on the left and right of every RecyclerView item and leaves top and bottom at
 * 0, so two neighbours sit twice the spacing apart.
 */
package app.viewholders

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
  private val spacing: Int,
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    outRect.right = spacing
    outRect.left = spacing
  }
}
