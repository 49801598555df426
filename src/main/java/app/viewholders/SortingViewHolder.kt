/*
 * Renders a ListHeaderRow's title and a sort control that sends SortAction.DEFAULT to the
 * listener. Sort visibility comes only from the constructor flag, not from the row.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import app.browsing.action.SortAction
import app.browsing.row.ListHeaderRow
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * View holder to render a list header row with optional sorting feature.
 */
class SortingViewHolder(
    itemView: View,
    private val onClickListener: ItemActionListener,
    private val showSorting: Boolean = false,
) : ListViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val sortView = itemView.findViewById<TextView>(R.id.sort)

    override fun bind(item: ListItem) {
        if (item is ListHeaderRow) {
            bindItem(item)
        }
        // This runs for every item, even non-header ones, and INVISIBLE keeps the sort view's
        // space in the layout, so the title does not shift.
        sortView.visibility = if (showSorting) View.VISIBLE else View.INVISIBLE
    }

    private fun bindItem(item: ListHeaderRow) {
        titleView.text = item.title
        // Every click sends the same DEFAULT sort action, whatever header row is bound.
        sortView.setOnClickListener { onSortClick(this, it) }
    }

    private fun onSortClick(holder: SortingViewHolder, view: View) {
        holder.onClickListener.onAction(SortAction.DEFAULT)
    }
}
