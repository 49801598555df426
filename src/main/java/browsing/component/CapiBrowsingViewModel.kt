/*
 * Turns a browsing query into a stream of ContentState for the UI. setQuery and refreshTimestamp
 * feed state flows that pagesFlow combines: every new timestamp re-reads the current query, and
 * every non-empty query starts a fresh load that cancels the previous one. Each load fetches the
 * page, then streams it as grid paging data or as a list, and then enriches the result through
 * PagingDataEnricher. Failures become Availability states instead of ending the stream.
 */
package browsing.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import app.browsing.component.ContentState
import app.browsing.component.Page
import app.browsing.component.Result
import app.browsing2.GridTracker
import app.core.EventName
import app.flowutils.Result as FlowResult
import app.flowutils.asResult
import logging.Log2 as Log
import app.modal.SyvolixBrowsingUseCases
import browsing.PagingDataEnricher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTime

@OptIn(ExperimentalCoroutinesApi::class)
open class CapiBrowsingViewModel(
    protected val browsingUseCases: SyvolixBrowsingUseCases,
    protected val dataUseCases: PagingDataEnricher,
    protected val ioDispatcher: CoroutineDispatcher,
    protected val coroutineScope: CoroutineScope? = null
) : ViewModel() {
    protected val searchText = MutableStateFlow<String?>(null)
    val searchTextFlow = searchText.asStateFlow()
    /**
     * Starts at 0, and any change restarts the pages pipeline with the current query.
     */
    protected val timestamp = MutableStateFlow(0L)
    protected val pageState = MutableStateFlow<EventName?>(null)
    val pageFlow = pageState.asStateFlow()
    protected val reloadTrigger = MutableSharedFlow<Long>()
    /**
     * Starts as Empty, which pagesFlow filters out, so nothing loads until setQuery is called.
     */
    private val queryState = MutableStateFlow<BrowsingComponent>(BrowsingComponent.Empty)
    protected val queryFlow = queryState.asStateFlow()

    /**
     * Properties are initialized in declaration order, so this must stay below timestamp and
     * queryFlow. Re-subscribing to the StateFlow replays its current query, which is how a new
     * timestamp reloads the same query.
     */
    open val pagesFlow: Flow<ContentState> = timestamp.flatMapLatest {
        queryFlow
    }.filterNot { it is BrowsingComponent.Empty }.flatMapLatest { page ->
        loadPages(page)
    }.catch {
        // Only errors that escape loadPages reach here; the shared flow then holds the Network
        // state.
        Log.error(it, "Error getting pages")
        emit(ContentState.Availability.Network())
    }.flowOn(ioDispatcher).stateIn(
        scope = resolveCoroutineScope(coroutineScope),
        started = SharingStarted.Eagerly,
        initialValue = ContentState.Loading
    )

    private fun loadPages(query: BrowsingComponent): Flow<ContentState> {
        // The first catch covers only page fetching and maps it to Network; the second covers
        // enrichment and maps it to Unknown.
        return getPages(
            query = query
        ).catch {
            Log.error(it, "Error getting page")
            emit(ContentState.Availability.Network())
        }.flatMapLatest { state ->
            dataUseCases.enrichState(state)
        }.catch {
            Log.error(it, "Error enriching state")
            emit(ContentState.Availability.Unknown)
        }.flowOn(ioDispatcher)
    }

    private fun getGrid(page: Page): Flow<ContentState> =
        flow {
            emit(browsingUseCases.getGrid(page))
        }.flatMapLatest { grid ->
            when (grid) {
                is Result.Success -> {
                    // Caches the paging data in viewModelScope, so collecting it again reuses
                    // loaded pages instead of reloading them.
                    grid.data.cachedIn(viewModelScope)
                        .map { ContentState.Content.PagingContent(it) }
                }

                is Result.Error -> {
                    Log.error(grid.error, "Failed to load grid content")
                    flowOf(ContentState.Availability.Network())
                }
            }
        }

    protected fun getPageAsResult(query: BrowsingComponent): Flow<FlowResult<Page>> =
        flow {
            emit(browsingUseCases.getComponent(query))
        }.asResult()

    open fun getPages(
        query: BrowsingComponent
    ): Flow<ContentState> = getPageAsResult(query)
        .flatMapLatest { result ->
            when (result) {
                is FlowResult.Error -> flowOf(ContentState.Availability.Network())
                // The query is still in progress, so the UI is shown a loading state.
                FlowResult.Loading -> flowOf(ContentState.Loading)
                is FlowResult.Success -> {
                    val page = result.data
                    // The page's own flag picks the mode: grid pages stream paging data, and all
                    // other pages stream a list.
                    if (page.isGrid) {
                        getGrid(page)
                    } else {
                        browsingUseCases.getContentForPageAsList(page).map {
                            ContentState.Content.ListContent(it)
                        }
                    }
                }
            }
        }

    /**
     * This helper function resolves the coroutine scope to use for given view model.
     */
    protected fun resolveCoroutineScope(coroutineScope: CoroutineScope?) = coroutineScope ?: viewModelScope

    fun refreshTimestamp() {
        // StateFlow ignores equal values, so two calls within the same millisecond trigger only
        // one reload.
        timestamp.update {
            DateTime.now().millis
        }
        GridTracker.clearTracked()
    }

    fun showDialog() {
        resolveCoroutineScope(coroutineScope).launch {
            // With no collector subscribed, this emission is simply dropped.
            reloadTrigger.emit(DateTime.now().millis)
        }
    }

    open fun setQuery(query: BrowsingComponent) {
        // Setting a query equal to the current one emits nothing; use refreshTimestamp to force a
        // reload.
        queryState.update {
            query
        }
    }
}
