package rows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewholders.PlaceholderViewHolder
import pagedlist.DiffListAdapter
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * Paged adapter of list rows. Each row's view type is the view type id of its RowType, and
 * subclasses create the holder for a view type; a type without a holder gets an empty placeholder.
 */
abstract class BaseRowAdapter : DiffListAdapter<ListItem, ListViewHolder>(RowItemCallback.create()) {

    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, type: Int): ListViewHolder?

    override fun getItemViewType(position: Int): Int =
        getItem(position)?.viewType?.viewTypeId() ?: super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder =
        createViewHolder(LayoutInflater.from(parent.context), parent, viewType)
            ?: PlaceholderViewHolder(View(parent.context))

    override fun onViewRecycled(holder: ListViewHolder) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }
}
