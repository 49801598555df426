/*
 * Renders the podcast screen as a pull-to-refresh list driven by the view model's pagesFlow.
 * PodcastScreen collects that flow as Compose state and shows the refresh indicator while the
 * state is Loading. It shows an error view for Availability and a LazyColumn for ListContent,
 * while PagingContent and every other state leave the box empty. renderItems turns each list entry
 * into a row composable chosen by its viewType. Refresh, retry and row actions all go to the one
 * ItemActionListener, tab selection goes back to the view model, and sort clicks go to the caller.
 */
package app.podcast.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleCoroutineScope
import app.viewholders.PromoCarousel
import app.viewholders.toCardModel
import app.ui.CapiCarousel
import app.ui.FullMarce
import app.ui.MarceSingle
import app.ui.MarkdownView
import app.ui.RowWithMenu
import app.ui.ShowMoreListDivider as ShowMoreDivider
import app.ui.TabContainer
import app.ui.TextDisplay
import app.browsing.component.ContentState
import errors.ErrorView
import app.episode.EpisodeCardRow
import io.noties.markwon.Markwon
import logging.Log2 as Logger
import viewtype.RowType
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.MarkDownViewHolderData
import viewholder.TextDisplayViewHolderData as TextDisplayData
import viewholder.TitleDisplay
import viewholder.InfoTextView as infoTextView
import app.browsing.row.CapiRowWithCards
import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData
import app.browsing.row.CapiSingleRowItem
import app.browsing.row.MarcePromoRow
import app.browsing.row.PromoViewHolderData
import app.browsing.row.ShowMoreListDivider
import app.browsing.row.TabContainerViewHolderData
import app.browsing.row.TeaserViewHolderData
import podcast.PodcastViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PodcastScreen(
    vm: PodcastViewModel,
    markwon: Markwon,
    viewHolderOnClickListener: ItemActionListener,
    lifecycleScope: LifecycleCoroutineScope,
    onSortClick: () -> Unit
) {
    // Until the flow first emits, the state is Empty, which falls through to the else branch, so
    // the box starts blank and not refreshing.
    val state by vm.pagesFlow.collectAsState(initial = ContentState.Empty)
    // The indicator is tied only to the Loading state, so it shows whenever the flow reports
    // Loading, whether or not a pull started it.
    val dataLoading = state is ContentState.Loading

    // Pulling to refresh calls reset on the listener rather than on the view model.
    PullToRefreshBox(
        isRefreshing = dataLoading,
        onRefresh = {
            viewHolderOnClickListener.reset()
        },
        modifier = Modifier.fillMaxSize(),
        content = {
            when (state) {
                is ContentState.Availability -> {
                    // Retry uses the same reset call as pull-to-refresh.
                    ErrorView(retry = {
                        viewHolderOnClickListener.reset()
                    })
                }

                is ContentState.Content.ListContent -> {
                    // The list state is remembered inside this branch, so the scroll position
                    // lasts only while the state stays ListContent and is dropped once another
                    // branch is composed.
                    val listState = rememberLazyListState()
                    // state is a delegated property, so Kotlin cannot smart-cast it from the when
                    // check. The safe cast repeats that check, and a null result ends the content
                    // lambda without drawing the list.
                    val items = (state as? ContentState.Content.ListContent)?.data ?: return@PullToRefreshBox

                    LazyColumn(state = listState) {
                        // Each entry is drawn in list order by renderItems, with tab clicks routed
                        // to vm.selectTab with the chosen url.
                        items(items) { item ->
                            renderItems(
                                item,
                                viewHolderOnClickListener,
                                markwon,
                                lifecycleScope,
                                onSelectTab = { url -> vm.selectTab(url) },
                                onSortClick = onSortClick,
                            )
                        }
                    }
                }

                is ContentState.Content.PagingContent -> {}

                else -> {}
            }
        }
    )
}

// An item whose data does not match its view type renders nothing.
@Composable
private fun renderItems(
    it: ListItem,
    viewHolderOnClickListener: ItemActionListener,
    markwon: Markwon,
    lifecycleScope: LifecycleCoroutineScope,
    onSelectTab: (String) -> Unit,
    onSortClick: () -> Unit,
) {
    // The context is read on every call but is only used by the markdown row.
    val context = LocalContext.current
    // Each composition of a row writes this log line, so recompositions log the same item again.
    Logger.log("ViewType: ${it.viewType} ${it.hashCode()}")

    when (it.viewType) {
        RowType.HEADER -> {
            // A HEADER row needs CapiSeriesHeaderData, and the parser turns the description text
            // into styled text through Markwon.
            if (it !is CapiSeriesHeaderData) return
            SeriesHeader(
                modifier = Modifier,
                data = it,
                onClick = { action -> viewHolderOnClickListener.onAction(action) },
                parser = { desc, disc -> toDescriptionSpanned(desc, disc, markwon) }
            )
        }

        RowType.TEASER -> {
            if (it !is TeaserViewHolderData) return
            TeaserCard(it, viewHolderOnClickListener)
        }

        RowType.TAB_CONTAINER -> {
            // Each branch below checks the item with a safe cast and returns early, so a row whose
            // data type does not fit its viewType draws nothing.
            val tabContainer = it as? TabContainerViewHolderData ?: return
            TabContainer(
                tabContainer, onSortClick, onSelectTab, modifier = Modifier.fillMaxWidth()
            )
        }

        RowType.PODCAST_EPISODE_ROW -> {
            // Tapping the card itself sends the row's own navigateAction, while the playlist and
            // content menus forward whatever action they produce.
            val cardRow = it as? CapiSingleRowItem ?: return
            EpisodeCardRow(
                modifier = Modifier.fillMaxWidth(),
                episode = cardRow.toCardModel(),
                onNavigate = { viewHolderOnClickListener.onAction(cardRow.navigateAction) },
                onPlaylistAction = { action -> viewHolderOnClickListener.onAction(action) },
                onContentAction = { action -> viewHolderOnClickListener.onAction(action) }
            )
        }

        // MARCE_SINGLE and MARCE_FULL take the same MarcePromoRow data, and the viewType alone
        // picks the single or the full layout.
        RowType.MARCE_SINGLE -> {
            val marce = it as? MarcePromoRow ?: return
            MarceSingle(marce, viewHolderOnClickListener, lifecycleScope)
        }

        RowType.MARCE_FULL -> {
            val marce = it as? MarcePromoRow ?: return
            FullMarce(marce, viewHolderOnClickListener, lifecycleScope)
        }

        RowType.PROMO -> {
            val promo = it as? PromoViewHolderData ?: return
            PromoCarousel(item = promo, onItemClick = { action -> viewHolderOnClickListener.onAction(action) })
        }

        // TEXT_DISPLAY, TITLE_DISPLAY and TEXT_DISPLAY_INFO all take TextDisplayData, and the
        // viewType chooses how the text is presented.
        RowType.TEXT_DISPLAY -> {
            val text = it as? TextDisplayData ?: return
            TextDisplay(text)
        }

        RowType.SHOW_MORE_LIST_DIVIDER -> {
            val divider = it as? ShowMoreListDivider ?: return
            ShowMoreDivider(divider, viewHolderOnClickListener)
        }

        RowType.TITLE_DISPLAY -> {
            val title = it as? TextDisplayData ?: return
            TitleDisplay(modifier = Modifier.fillMaxWidth(), item = title)
        }

        RowType.TEXT_DISPLAY_INFO -> {
            val info = it as? TextDisplayData ?: return
            infoTextView(info)
        }

        RowType.MARKDOWN_DISPLAY -> {
            MarkdownView(it as MarkDownViewHolderData, context)
        }

        RowType.CARD_DEFAULT -> {
            val card = it as? CapiSingleRowItem ?: return
            RowWithMenu(card, viewHolderOnClickListener)
        }

        RowType.CAROUSEL -> {
            CapiCarousel(it as CapiRowWithCards, viewHolderOnClickListener)
        }

        else -> {
            // Any view type not listed above is only logged and draws nothing in the list.
            Logger.log("Unknown view type: ${it.viewType}")
        }
    }
}
