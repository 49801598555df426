package rows

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import viewholder.ListItem

/**
 * Diff callback for list rows: rows with the same id are the same row, and equal rows have the
 * same content.
 */
object RowItemCallback {
    fun create(): DiffUtil.ItemCallback<ListItem> = object : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem.id == newItem.id

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem == newItem
    }
}
