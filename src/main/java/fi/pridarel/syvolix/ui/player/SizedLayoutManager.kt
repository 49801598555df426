/*
 * A horizontal linear layout manager that cannot scroll and sets each child's height from the
 * manager's width.
 */
package fi.pridarel.syvolix.ui.player

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SizedLayoutManager(context: Context) :
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    override fun canScrollHorizontally(): Boolean = false
    override fun canScrollVertically(): Boolean = false
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // A width of 1000 gives a height of 909, truncated toward zero. A null lp is left
        // unchanged, and the width is zero before the first layout.
        lp?.height = (width / 1.1).toInt()
        return super.checkLayoutParams(lp)
    }
}
