/*
 * Runs a podcast page screen: an id or alias from the arguments becomes a query, which drives both
 * the parent's page loading and a per-id sort order lookup. A loaded page's content is fetched
 * again whenever the stored sort order or the selected tab changes, and is then enriched, with
 * failures turned into availability states. A successful load also updates the screen heading, the
 * search text and a favorite timestamp when the page carries them. Sorted content waits for a
 * non-null query id, so setQuery must run first.
 */
package podcast

import timber.log.Timber
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.browsing.component.ContentState
import app.browsing.component.Page
import app.browsing2.ListingOrderRepository
import app.browsing2.SortOrder
import app.flowutils.Result
import app.modal.SyvolixBrowsingUseCases
import app.tracking.SeriesScreen
import browsing.FavoriteUseCases
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.OpalRepositoryHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PodcastViewModel(
    browsingUseCases: SyvolixBrowsingUseCases,
    dataUseCases: PagingDataEnricher,
    private val listingOrderRepository: ListingOrderRepository,
    ioDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope?,
    private val favoriteUseCases: FavoriteUseCases,
    private val navigationUseCase: OpalRepositoryHolder,
) : CapiBrowsingViewModel(
        browsingUseCases,
        dataUseCases,
        ioDispatcher,
        coroutineScope,
    ) {
    /**
     * Holds the id of the latest query; it stays null until setQuery runs, so resultsState emits
     * nothing and updateSortOrder does nothing before then.
     */
    private val queryState2 = MutableStateFlow<String?>(null)

    /**
     * Sort order stored for the current id; flatMapLatest drops the previous id's stream when a
     * new id arrives, and the shared value is kept for five seconds after the last subscriber
     * leaves.
     */
    private val resultsState =
        queryState2
            .filterNotNull()
            .flatMapLatest {
                listingOrderRepository
                    .getSortOrder(it)
            }.flowOn(ioDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val selectedTab = MutableStateFlow<String?>(null)

    /**
     * Each reloadTrigger emission pairs all SortOrder values with the current order once; take(1)
     * means later order changes are not re-emitted until the next trigger.
     */
    val sortOrderOptions =
        reloadTrigger.flatMapLatest {
            resultsState
                .filterNotNull()
                .take(1)
                .map { SortOrder.entries.toList() to it }
        }

    /**
     * Eager sharing starts loading at construction, and each timestamp emission restarts the
     * chain; only podcast and alias page queries pass the filter.
     */
    private val pageState2: Flow<ContentState> =
        timestamp
            .flatMapLatest {
                this.queryFlow
                    .filter { it is BrowsingComponent.PodcastPage || it is BrowsingComponent.AliasPodcastPage }
                    .flatMapLatest {
                        getPageAsResult(it)
                    }.flatMapLatest {
                        when (it) {
                            is Result.Success -> {
                                // Runs on every Success, so a repeated success repeats the heading
                                // update and the timestamp write.
                                handlePageSelection(it.data)
                                getSortedPage(it.data)
                            }

                            is Result.Error -> flowOf(ContentState.Availability.Network())

                            is Result.Loading -> flowOf(ContentState.Loading)
                        }
                    }.catch {
                        // This catch covers page loading and sorting and ends the inner flow with
                        // a network state; enrichment errors are caught separately below and
                        // become Unknown.
                        Timber.e(it, "Failed to get podcast page")
                        emit(ContentState.Availability.Network())
                    }.flatMapLatest {
                        dataUseCases.enrichState(it)
                    }.catch {
                        Timber.e(it, "Failed to enrich data")
                        emit(ContentState.Availability.Unknown)
                    }
            }.flowOn(ioDispatcher)
            .stateIn(viewModelScope, SharingStarted.Eagerly, ContentState.Loading)

    /**
     * Fetches content again when either the order or the tab changes; the order must be non-null,
     * but a null tab is passed through unchanged.
     */
    private fun getSortedPage(page: Page): Flow<ContentState> =
        combine(resultsState.filterNotNull(), selectedTab, ::Pair)
            .flatMapLatest { (order, selectedTab) ->
                browsingUseCases.getSortedPodcastCapiPageContent(page, order, selectedTab)
            }.map { ContentState.Content.ListContent(it) }

    private fun updateTimeStamp(contentId: String) {
        // Launched on the view model scope, so the write does not depend on the page flow staying
        // collected; failures are only logged.
        viewModelScope.launch(ioDispatcher) {
            try {
                favoriteUseCases.updateTimestamp(contentId)
            } catch (e: Throwable) {
                Timber.e(e, "Failed to update bookmark timestamp")
            }
        }
    }

    private fun handlePageSelection(page: Page) {
        page.heading?.let { heading ->
            pageState.update { SeriesScreen(heading) }
            searchText.update { heading }
        }
        page.contentId?.let {
            updateTimeStamp(it)
        }
    }

    override val pagesFlow: Flow<ContentState>
        get() = pageState2

    override fun setQuery(query: BrowsingComponent) {
        // Publishes the id for the sort order lookup, then lets the parent handle the query that
        // feeds queryFlow.
        resolveCoroutineScope(coroutineScope).launch { queryState2.emit(query.id) }
        super.setQuery(query)
    }

    fun selectTab(tab: String) {
        selectedTab.value = tab
    }

    fun loadArguments(arguments: Bundle?) {
        // The alias wins: podcast_id is read only when no alias string is present.
        arguments?.getString("podcast_alias")?.let {
            setQuery(
                BrowsingComponent.AliasPodcastPage(
                    id = it,
                    type = ItemType.PODCAST.toQueryParam(),
                ),
            )
        } ?: arguments?.getString("podcast_id")?.let {
            setQuery(
                BrowsingComponent.PodcastPage(
                    id = it,
                    type = ItemType.PODCAST.toQueryParam(),
                ),
            )
        }
    }

    fun updateSortOrder(orderDirection: SortOrder) {
        viewModelScope.launch(ioDispatcher) {
            // The id is read when the coroutine runs; with no query yet, the order is not saved.
            queryState2.value?.let {
                listingOrderRepository.setSortOrder(orderDirection, it)
            }
        }
    }
}
