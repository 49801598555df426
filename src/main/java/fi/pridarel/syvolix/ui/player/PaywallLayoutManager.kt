/*
 * A vertical linear layout manager that reports neither direction as scrollable, so the user
 * cannot scroll the list.
 */
package fi.pridarel.syvolix.ui.player

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class PaywallLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollHorizontally(): Boolean = false
    override fun canScrollVertically(): Boolean = false
}
