/*
 * Loads a paged podcast or series listing for a browsing query and reloads it whenever the stored
 * sort order for that series changes. The latest query is shared with every collector. Its series
 * or podcast id selects a sort-order flow, and each order value rewrites the query's ordering
 * parameters before the pages load. Errors at each stage are logged and turned into an empty page
 * or an availability state, and enrichment runs last on the IO dispatcher.
 */
package app.podcasts

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.browsing.component.ContentState
import app.browsing2.ListingOrderRepository
import app.browsing2.SortOrder
import app.modal.SyvolixBrowsingUseCases
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import logging.Log2
import viewholder.ListItem

open class PodcastListingViewModel(
    browsingUseCases: SyvolixBrowsingUseCases,
    dataUseCases: PagingDataEnricher,
    private val serieslistingOrderRepository: ListingOrderRepository,
    private val sortOrderRepository: ListingOrderRepository,
    ioDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope?,
) : CapiBrowsingViewModel(
        browsingUseCases,
        dataUseCases,
        ioDispatcher,
        coroutineScope,
    ) {
    /**
     * Replay of 1 lets sortOrderState and getPages, which subscribe at different times, both start
     * from the latest query.
     */
    private val queryState3 = queryFlow.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /*
     * Only if the current series (or podcast) id is set can the user choose the sort order. Otherwise this is disabled.
     */
    val sortOrderState =
        queryState3
            .filter { it !is BrowsingComponent.Empty }
            .flatMapLatest { type ->
                val seriesId =
                    (type as BrowsingComponent.Component).params["current_series_id"]
                        ?: type.params["current_podcast_id"]
                // If the component has neither id, the flow emits null, and orderParams then falls
                // back to a "desc" direction.
                if (seriesId == null) {
                    flowOf(null)
                } else {
                    sortOrderRepository.getSortOrder(seriesId)
                }
            }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val sortOrders = SortOrder.values().toList()

    /**
     * Emits nothing until the reload trigger is positive. drop(1) skips the first non-null order,
     * so only later changes emit, each paired with the full list of orders.
     */
    val sortOrderSelection =
        reloadTrigger
            .filter { it > 0L }
            .flatMapLatest {
                sortOrderState
                    .filter { it != null }
                    .drop(1)
                    .map { sortOrderContentState -> sortOrders to sortOrderContentState!! }
            }

    fun updateSortOrder(
        orderDirection: SortOrder,
        id: String,
    ) {
        // Writes through serieslistingOrderRepository, which is a separate constructor argument
        // from the repository that sortOrderState reads.
        resolveCoroutineScope(coroutineScope).launch {
            serieslistingOrderRepository.setSortOrder(orderDirection, id)
        }
    }

    override fun getPages(query: BrowsingComponent): Flow<ContentState> {
        return queryState3
            .filterIsInstance<BrowsingComponent.Component>()
            .flatMapLatest { component ->
                loadPages(component)
                    .catch {
                        Log2.instance.error(it, "Failed to get $component")
                        // A load failure becomes an empty page so the flow keeps running. cachedIn
                        // shares the paging data within viewModelScope.
                        emit(PagingData.empty())
                    }.cachedIn(viewModelScope)
            }.map {
                val wrapPage = toPageResult(it)
                wrapPage
            }.catch {
                Log2.instance.error(it, "Failed to get podcastlisting ")
                // Failures before enrichment become a Network availability state.
                emit(ContentState.Availability.Network())
            }.flatMapLatest {
                dataUseCases.enrichState(it)
            }.catch {
                Log2.instance.error(it, "Failed to enrich data")
                emit(ContentState.Availability.Unknown)
            }.flowOn(ioDispatcher)
    }

    private fun loadPages(query: BrowsingComponent.Component) =
        sortOrderState
            .map {
                // Each new sort order makes a copied query, and flatMapLatest cancels the load for
                // the previous order.
                query.copy(
                    params =
                        orderParams(query.params, it),
                )
            }.flatMapLatest {
                browsingUseCases.getChannelComponent(it, true)
            }

    // Rewrites the ordering parameters of the query according to the selected sort order.
    private fun orderParams(
        params: Map<String, String>,
        sortOrder: SortOrder?,
    ): Map<String, String> {
        // Only keys already in the query are rewritten; missing keys are not added. For an order
        // value "asc" the result is direction "asc", user_sort "publication_date" and
        // switch_sorting "1". For "desc" it is "desc", "" and "0". A null order gives "desc" with
        // "publication_date" and "1".
        return params.entries
            .associate { (key, value) ->
                val s = sortOrder?.queryParameterValue
                key to
                    when (key) {
                        "current_series_content_order_direction" -> s ?: "desc"
                        "user_sort" -> if (s == "desc") "" else "publication_date"
                        "switch_sorting" -> if (s == "desc") "0" else "1"
                        else -> value
                    }
            }
    }

    private fun toPageResult(data: PagingData<ListItem>): ContentState {
        return ContentState.Content.PagingContent(data)
    }
}
