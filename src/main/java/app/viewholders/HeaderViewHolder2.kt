/*
 * Shows a RowWithTimeItemData as a headline with its time in the description line, and leaves both
 * views unchanged for items of any other type.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import listitem.RowWithTimeItemData
import viewholder.ListItem
import viewholder.ListViewHolder

class HeaderViewHolder2(itemView: View) : ListViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.headline)
    private val subtitleView = itemView.findViewById<TextView>(R.id.description)

    override fun bind(item: ListItem) {
        if (item is RowWithTimeItemData) bindData(item)
    }

    private fun bindData(data: RowWithTimeItemData) {
        titleView.text = data.text
        subtitleView.text = data.time
    }
}
