package app.podcast.ui

import android.view.ViewGroup

import androidx.compose.foundation.layout.fillMaxWidth

import androidx.compose.ui.Modifier

import androidx.compose.ui.platform.ComposeView

import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData

import rendering.ItemViewHolder

import theme.SyvolixTheme

import viewholder.ItemActionListener
import viewholder.ListItem

import io.noties.markwon.Markwon

class SeriesHeaderViewHolder(
    parent: ViewGroup,
    private val onClickListener: ItemActionListener,
    private val markwon: Markwon
) : ItemViewHolder(ComposeView(parent.context)) {

    override fun bind(item: ListItem) {
        // Other item types leave the view showing whatever it held before.
        if (item !is CapiSeriesHeaderData) {
            return
        }

        composeView.apply {
            // setContent replaces the previous composition, so a reused view shows only the newly
            // bound item.
            setContent {
                SyvolixTheme {
                    SeriesHeader(
                        modifier = Modifier.fillMaxWidth(),
                        headerData = item,
                        onAction = { actionInfo ->
                            onClickListener.onAction(actionInfo)
                        },
                        toDescriptionSpanned = { description, descriptionSpanned ->
                            description.toDescriptionSpanned(
                                descriptionSpanned = descriptionSpanned,
                                markwon = markwon
                            )
                        }
                    )
                }
            }
        }
    }
}
