/*
 * Makes a ShowMoreListDivider row a tap target that sends its action to the listener; other item
 * types are ignored and the row keeps any listener it already had.
 */
package app.viewholders

import android.view.View
import app.browsing.row.ShowMoreListDivider
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

internal class ClickableItemViewHolder(itemView: View, private val clickListener: ItemActionListener) :
  ListViewHolder(itemView) {

  override fun bind(item: ListItem) {
    if (item is ShowMoreListDivider) {
      bindItem(item)
    }
  }

  private fun bindItem(item: ShowMoreListDivider) {
    itemView.setOnClickListener {
      clickListener.onAction(item.action)
    }
  }
}
