/*
 * Feeds the last-played screen by turning a one-shot use-case fetch into the ContentState values
 * the browsing base class renders.
 */
package app.ui.lastplayed

import app.browsing.component.ContentState
import app.flowutils.Result
import app.flowutils.asResult
import app.modal.SyvolixBrowsingUseCases
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import browsing.component.BrowsingComponent.LastPlayed as ContentId
import browsing.component.CapiBrowsingViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import viewholder.ListItem

class LastPlayedViewModel(
    browsingUseCases: SyvolixBrowsingUseCases,
    dataUseCases: PagingDataEnricher,
    ioDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope?,
) : CapiBrowsingViewModel(browsingUseCases, dataUseCases, ioDispatcher, coroutineScope) {
    /**
     * A cold flow, so the use case runs again on every collection, and each run emits exactly one
     * list.
     */
    private fun getLastPlayed(query: ContentId): Flow<List<ListItem>> =
        flow {
            emit(browsingUseCases.getLastPlayedContentForChannel(query))
        }

    /**
     * The cast assumes a LastPlayed query, and any other BrowsingComponent throws
     * ClassCastException. asResult wraps the fetch as Loading, Error or Success. Loading becomes
     * ContentState.Loading, any error becomes a network availability state, and a list becomes
     * ListContent. flowOn moves the fetch and mapping onto ioDispatcher.
     */
    override fun getPages(query: BrowsingComponent): Flow<ContentState> =
        getLastPlayed(query as ContentId).asResult().map {
            when (it) {
                is Result.Loading -> {
                    ContentState.Loading
                }
                is Result.Error -> {
                    ContentState.Availability.Network()
                }
                is Result.Success -> {
                    ContentState.Content.ListContent(data = it.data)
                }
            }
        }.flowOn(ioDispatcher)
}
