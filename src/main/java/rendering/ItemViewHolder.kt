package rendering

import androidx.compose.ui.platform.ComposeView
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * A list row drawn with Compose in [composeView]; subclasses set its content in [bindItem].
 */
abstract class ItemViewHolder(val composeView: ComposeView) : ListViewHolder(composeView) {

    abstract fun bindItem(item: ListItem)

    final override fun bind(item: ListItem) {
        bindItem(item)
    }
}
