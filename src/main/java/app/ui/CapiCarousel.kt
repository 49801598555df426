/*
 * Renders a horizontally scrolling row of cards from a row's paged data, with an optional heading
 * that opens the row's label link when tapped. When the composable enters composition, and again
 * whenever the row id changes, it sends the grid-open event through GridTracker unless that action
 * is already tracked. Paged items are collected as LazyPagingItems, and CardDefault draws each
 * card by hosting a view-based card inside Compose. Clicks on the heading and on the cards go to
 * the same listener.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.paging.compose.collectAsLazyPagingItems

import app.R
import app.browsing.action.OpenLinkAction
import app.browsing.row.CapiCardViewHolderData as CardItem
import app.browsing.row.CapiRowWithCards as CarouselRowData
import app.browsing2.GridTracker
import app.dimens.Dimens
import viewholder.ItemActionListener as ItemClickListener


@Composable
fun CapiCarousel(
    rowData: CarouselRowData,
    onClickListener: ItemClickListener
) {
    // Keying the effect on rowData.id keeps plain recomposition from re-running it, and the
    // isNotYetTracked check stops a second event for an action that was already recorded.
    LaunchedEffect(rowData.id) {
        if (GridTracker.isNotYetTracked(rowData.gridShowEventAction)) {
            GridTracker.trackGridOpen(rowData.gridShowEventAction, rowData.surfRecommendationId)
        }
    }

    // Now consume the paged data:
    val lazyItems = rowData.data.collectAsLazyPagingItems()

    // Padding comes before background in the chain, so the 8.dp top and bottom gaps sit outside
    // the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimens.Spacing8, bottom = Dimens.Spacing8)
            .background(MaterialTheme.colorScheme.primary)
    ) {
        // Carousel heading, only shown when the row has a title
        if (rowData.title.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .clickable {
                        // When labelLink is null, the heading still takes the click, but nothing
                        // is sent to the listener.
                        rowData.labelLink?.let {
                            onClickListener.onAction(
                                OpenLinkAction(it)
                            )
                        }
                    }
            ) {
                Text(
                    text = rowData.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Icon(
                    painter = painterResource(id = R.drawable.chevron_right),
                    contentDescription = "Siirry",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }

        // Carousel items
        LazyRow(
            modifier = Modifier
                .padding(start = Dimens.Spacing8, end = Dimens.Spacing8)
        ) {
            // peek reads an item without triggering a page load; a position whose item is not
            // loaded yet gets a key from its index, so index 5 becomes "carousel-index-5".
            items(
                count = lazyItems.itemCount,
                key = { index -> lazyItems.peek(index)?.itemKey ?: "carousel-index-$index" },
            ) {
                // Indexing with get, unlike peek, marks the position as accessed so Paging can
                // load further pages; null placeholders and items that are not CardItem draw
                // nothing.
                val item = lazyItems[it] as? CardItem
                item?.let {
                    CardDefault(
                        item = it,
                        onClickListener = onClickListener,
                    )
                }
            }
        }
    }
}
