/*
 * Shows its layout unchanged and binds nothing for any item.
 */
package app.viewholders

import android.view.View
import viewholder.ListItem
import viewholder.ListViewHolder

class PlaceholderViewHolder(itemView: View) : ListViewHolder(itemView) {

    override fun bind(item: ListItem) {
    }
}
