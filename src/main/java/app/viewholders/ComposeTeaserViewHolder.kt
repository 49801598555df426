/*
 * Hosts a Compose teaser card inside a list row, drawing TeaserViewHolderData within AppTheme and
 * passing the listener in for clicks.
 */
package app.viewholders

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.browsing.row.TeaserViewHolderData
import app.podcast.ui.TeaserCard
import theme.AppTheme
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

internal class ComposeTeaserViewHolder(
  private val composeView: ComposeView,
  private val clickListener: ItemActionListener,
) : ListViewHolder(composeView) {

  override fun bind(item: ListItem) {
    if (item is TeaserViewHolderData) {
      bindContent(item)
    }
  }

  private fun bindContent(data: TeaserViewHolderData) {
    // The composition is disposed only when the view tree's lifecycle is destroyed, so a row that
    // detaches while scrolling keeps it; each bind replaces the content through setContent.
    composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    composeView.setContent {
      AppTheme {
        TeaserCard(data, clickListener)
      }
    }
  }
}
