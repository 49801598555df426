/*
 * Drives a search screen from a query held in saved state. A trimmed query of at least three
 * characters, once it has been steady for a second, fetches search results; shorter queries show a
 * category page from the browsing use cases. A search with no hits shows the category items under
 * an empty-state header. refreshTime restarts the category load and the result pipeline, and
 * searchRequests switches the screen to Idle as each search starts.
 */
package app.search

import androidx.paging.PagingData
import androidx.paging.insertHeaderItem
import androidx.paging.TerminalSeparatorType
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import app.modal.AppBrowsingUseCases
import app.offline.OfflineRepository
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import logging.Log2 as Log
import org.joda.time.DateTime

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class SearchViewModel(
    private val browsingUseCases: AppBrowsingUseCases,
    private val dataUseCases: PagingDataEnricher,
    private val savedStateHandle: SavedStateHandle,
    private val ioDispatcher: CoroutineDispatcher,
    private val offlineRepository: OfflineRepository,
) : ViewModel() {
    /**
     * The query is kept in SavedStateHandle under "searchQuery", so it survives recreation;
     * setSearchQuery and applyInitialQuery write it here.
     */
    private val searchQueryState = savedStateHandle.getStateFlow("searchQuery", "")

    /**
     * Trims the query and drops repeats, so typing "cat " after "cat" emits nothing new; the
     * one-second wait is added only in itemsAndQuery.
     */
    private val debouncedQuery: Flow<String> = searchQueryState.map { it.trim() }.distinctUntilChanged()

    // Emits each time a new search is started
    private val searchRequests = MutableSharedFlow<Unit>()

    /**
     * Every new value restarts the flows built with flatMapLatest on it. Writing the same millis
     * twice does not re-emit, because StateFlow conflates equal values.
     */
    private val refreshTime = MutableStateFlow(0L)

    /**
     * Loads the page, its content and the enriched items in that order. Any failure becomes Idle,
     * which searchState shows as Error.
     */
    private val categories = refreshTime.flatMapLatest {
        flow {
            emit(browsingUseCases.getComponent(BrowsingComponent.Page("701")))
        }.flatMapLatest { page ->
            browsingUseCases.getContentForPageAsList(page)
        }.flatMapLatest { items -> dataUseCases.enrichItems(items) }
            .map { contentState(it) }.catch {
                emit(SearchState.Idle)
            }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SearchState.Loading)

    /**
     * Pairs the latest results with the latest trimmed query. That query is not debounced, so
     * typing "cats" after "cat" at once pairs the old results with "cats".
     */
    private val itemsAndQuery =
        combine(
            debouncedQuery.debounce(1000L)
                .filter { it.length >= 3 }
                .onEach {
                    // Signals a new search before the fetch, so searchState can show Idle while
                    // results load.
                    searchRequests.emit(Unit)
                    FirebaseTracker.logEventWithPage(
                        AnalyticsEvent.SEARCH,
                        mapOf(
                            ParamKey.SEARCH_TERM to it,
                        )
                    )
                }
                .map { browsingUseCases.getSearchResults(it) }
                .flatMapLatest { items ->
                    if (items.isEmpty()) {
                        // With no hits, the category items are reused. If categories are still
                        // loading or failed, the list is empty and shows only the header.
                        categories.map {
                            when (it) {
                                is SearchState.Idle, is SearchState.Loading -> PagingData.empty()
                                is SearchState.Results -> PagingData.from(it.items)
                            }
                        }.map {
                            it.insertHeaderItem(
                                TerminalSeparatorType.SOURCE_COMPLETE,
                                browsingUseCases.createEmptyComponent()
                            )
                        }
                    } else {
                        dataUseCases.enrichItems(items).map { PagingData.from(it) }
                    }
                },
            debouncedQuery
        ) { item, query ->
            item to query
        }

    /**
     * Each call builds a new set of shared flows, so a caller should collect one returned flow
     * rather than call this repeatedly.
     */
    fun searchState(): Flow<SearchViewState> {
        val searchResults = refreshTime.flatMapLatest {
            // The seed has an empty query, so the first real result gets isNewSearch = true, and
            // later results for the same query get false. The filter then drops the seed.
            val results = itemsAndQuery.map {
                    (result, searchQuery) ->
                SearchViewState.SearchResults(result, searchQuery)
            }.scan(SearchViewState.SearchResults(PagingData.empty(), "")) { a, b ->
                b.copy(isNewSearch = a.searchQuery != b.searchQuery)
            }.filter { it.searchQuery.isNotEmpty() }
                .map { it as SearchViewState }
            // The catch sits inside flatMapLatest, so updateRefreshTime starts a fresh pipeline
            // after an error.
            results.catch { e ->
                Log.error(e, "Failed to get page")
                emit(SearchViewState.Error(isOfflineEpisodesDownloaded()))
            }
        }

        // Idle here means the category load failed, so it maps to Error; Loading maps to Idle.
        val categoryState =
            categories.map { state ->
                when (state) {
                    is SearchState.Idle -> SearchViewState.Error(isOfflineEpisodesDownloaded())
                    is SearchState.Loading -> SearchViewState.Idle
                    is SearchState.Results -> {
                        SearchViewState.Categories(PagingData.from(state.items))
                    }
                }
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                SearchViewState.Idle
            )

        // "ca" shows categories and "cat" shows results merged with Idle on each new request.
        return debouncedQuery.flatMapLatest { query ->
            if (query.length >= 3) {
                merge(
                    searchResults,
                    searchRequests.map { SearchViewState.Idle }
                )
            } else {
                categoryState
            }
        }
            .flowOn(ioDispatcher)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                SearchViewState.Idle
            )
    }

    val searchQuery: String get() = savedStateHandle.get<String>("searchQuery") ?: ""

    /**
     * A query that is already saved wins, so a restored search is not overwritten by the launch
     * arguments.
     */
    fun applyInitialQuery(arguments: Bundle) {
        if (searchQuery.isNotEmpty()) return

        val initialQuery = arguments.getString("s_query") ?: return

        setSearchQuery(initialQuery)
    }

    fun updateRefreshTime() {
        refreshTime.update { DateTime.now().millis }
    }

    fun setSearchQuery(searched: String) {
        savedStateHandle["searchQuery"] = searched
    }

    companion object

    /**
     * True only when the first emitted episode list is non-null and non-empty.
     */
    private suspend fun isOfflineEpisodesDownloaded(): Boolean {
        return !(offlineRepository.episodesFlow.first().isNullOrEmpty())
    }
}
