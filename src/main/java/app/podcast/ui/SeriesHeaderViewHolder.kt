/*
 * Shows a series header in a list by hosting the Compose SeriesHeader inside a ComposeView built
 * as the holder's item view. For CapiSeriesHeaderData items, bindItem sets the content under
 * AppTheme, passes clicks to the ItemActionListener and parses descriptions with
 * toDescriptionSpanned and the given Markwon.
 */
package app.podcast.ui

import android.view.ViewGroup

import androidx.compose.foundation.layout.fillMaxWidth

import androidx.compose.ui.Modifier

import androidx.compose.ui.platform.ComposeView

import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData

import rendering.ItemViewHolder

import theme.AppTheme

import viewholder.ItemActionListener
import viewholder.ListItem

import io.noties.markwon.Markwon

class SeriesHeaderViewHolder(
    parent: ViewGroup,
    private val onClickListener: ItemActionListener,
    private val markwon: Markwon
) : ItemViewHolder(ComposeView(parent.context)) {

    override fun bindItem(item: ListItem) {
        // Other item types return early and leave the view showing whatever was bound before.
        if (item !is CapiSeriesHeaderData) {
            return
        }

        composeView.apply {
            // Each bind replaces the previous content, so a recycled holder shows only the latest
            // item.
            setContent {
                AppTheme {
                    SeriesHeader(
                        modifier = Modifier.fillMaxWidth(),
                        data = item,
                        onClick = { actionInfo ->
                            onClickListener.onAction(actionInfo)
                        },
                        parser = { description, descriptionSpanned ->
                            toDescriptionSpanned(
                                description,
                                descriptionSpanned,
                                markwon
                            )
                        }
                    )
                }
            }
        }
    }
}
