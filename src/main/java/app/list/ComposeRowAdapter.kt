/*
 * Turns a diffed list of ListItem rows into RecyclerView rows, building every row as an
 * EpisodeViewHolder in a new ComposeView whatever the viewType is. Recycled holders run onRecycled
 * before the base recycling.
 */
package app.list

import pagedlist.DiffListAdapter
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.viewholders.EpisodeViewHolder
import viewholder.ListItem
import viewholder.ListViewHolder
import viewholder.ItemActionListener as ViewHolderOnClickListener
import rows.RowItemCallback

class ComposeRowAdapter(private val onClickListener: ViewHolderOnClickListener) : DiffListAdapter<ListItem, ListViewHolder>(RowItemCallback.create()) {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // The non-null assertion throws if getItem returns null for this position.
        holder.bind(getItem(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        return EpisodeViewHolder(ComposeView(parent.context), onClickListener)
    }

    override fun onViewRecycled(holder: ListViewHolder) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }
}
