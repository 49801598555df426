/*
 * Renders a PromoViewHolderData as a themed Compose carousel inside the holder's ComposeView. The
 * composed content is replaced on every bind, each carousel click action is forwarded to the
 * ItemActionListener, and other item types are skipped.
 */
package app.viewholders

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import app.browsing.row.PromoViewHolderData
import theme.AppTheme
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class PromoViewHolder(private val composeView: ComposeView, private val onClickListener: ItemActionListener) : ListViewHolder(composeView) {
    override fun bind(item: ListItem) {
        if (item !is PromoViewHolderData) return
        composeView.setContent {
            AppTheme {
                val orientation = LocalConfiguration.current.orientation
                PromoCarousel(item = item, onItemClick = { onClickListener.onAction(it) })
            }

        }
    }
}
