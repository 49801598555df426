/*
 * Base RecyclerView holder: subclasses must implement bind, and onRecycled is an optional no-op
 * hook.
 */
package viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun onRecycled() {}
    abstract fun bind(item: ListItem)
}
