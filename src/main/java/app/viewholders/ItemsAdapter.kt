/*
 * Holds a list of SearchCategoryContent and binds each entry to a HeaderViewHolder inflated from
 * the search result layout. Every holder gets the same title padding and click listener.
 */
package app.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.browsing.row.SearchCategoryContent
import viewholder.ItemActionListener

internal class ItemsAdapter(private val titlePadding: Pair<Int, Int>, private val onClickListener: ItemActionListener) : RecyclerView.Adapter<HeaderViewHolder>() {
    private val items = mutableListOf<SearchCategoryContent>()

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HeaderViewHolder(
            itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false),
            titlePadding = titlePadding,
            clickListener = onClickListener)

    /**
     * Replaces the whole list with a copy of the given entries, then redraws every row because no
     * finer change notification is sent.
     */
    fun setItems(items: List<SearchCategoryContent>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
