/*
 * Supplies paged rows diffed by the imported row callback. Each new row inflates the card layout
 * into a CardViewHolder that shares one click listener. Binding passes in the loaded item, and
 * recycling notifies the holder first.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.viewholders.CardViewHolder
import rows.RowItemCallback.create as itemDiffCallback
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * Paged list adapter that binds each [ListItem] to a [CardViewHolder] and forwards clicks to
 * the given listener.
 */
class ContentAdapter(
    onClickListener: ItemActionListener,
) : PagingDataAdapter<ListItem, ListViewHolder>(itemDiffCallback()) {
    private val clickListener = onClickListener

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ListViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false)
        return CardViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(
        holder: ListViewHolder,
        position: Int,
    ) {
        // getItem returns null for a placeholder that is not loaded yet, so the !! throws here in
        // that case.
        holder.bind(getItem(position)!!)
    }

    override fun onViewRecycled(holder: ListViewHolder) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }
}
