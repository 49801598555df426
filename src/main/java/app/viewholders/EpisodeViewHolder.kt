/*
 * Renders a single-row item as a Compose episode card inside the holder's ComposeView and sends
 * every card interaction to the shared action listener.
 */
package app.viewholders

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.browsing.row.CapiSingleRowItem
import app.episode.EpisodeCard
import theme.AppTheme
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class EpisodeViewHolder(
    private val composeView: ComposeView,
    private val clickListener: ItemActionListener
) : ListViewHolder(composeView) {

    private fun bindEpisode(data: CapiSingleRowItem) {
        // Each bind replaces the whole composition content with a card built from freshly mapped
        // data.
        composeView.setContent {
            AppTheme.render(false) {
                EpisodeCard(
                    modifier = Modifier.fillMaxWidth(),
                    data = data.toCardModel(),
                    onClick = { clickListener.onAction(data.navigateAction) },
                    onDownloadClicked = { clickListener.onAction(it) },
                    onQueueClick = { clickListener.onAction(it) }
                )
            }
        }
    }

    override fun bind(item: ListItem) {
        // Items of other types leave the earlier content showing.
        if (item is CapiSingleRowItem) bindEpisode(item)
    }
}
