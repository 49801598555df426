/*
 * Maps the Result stream from getPageAsResult to ContentState values: Loading stays Loading, an
 * error becomes a Network state, and success becomes the page's paged content, with upstream work
 * moved to ioDispatcher.
 */
package favorites

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.browsing.component.ContentState
import app.flowutils.Result
import app.modal.SyvolixBrowsingUseCases
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class PodcastFavoritesViewModel(
    browsingUseCases: SyvolixBrowsingUseCases,
    dataUseCases: PagingDataEnricher,
    ioDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope?,
) : CapiBrowsingViewModel(browsingUseCases, dataUseCases, ioDispatcher, coroutineScope) {
    override fun getPages(query: BrowsingComponent): Flow<ContentState> {
        // flatMapLatest cancels the inner flow of an earlier result as soon as a new one arrives,
        // so only the newest page's content is emitted.
        return getPageAsResult(query).flatMapLatest {
            // cachedIn keeps loaded pages in viewModelScope, so new collectors reuse them instead
            // of reloading. An error becomes a single Network state.
            when (it) {
                is Result.Success -> browsingUseCases.getContentForPage(it.data)
                    .cachedIn(viewModelScope)
                    .map {
                        // Each PagingData emission is wrapped separately, keeping the stream open
                        // for later pages.
                        ContentState.Content.PagingContent(it)
                    }

                is Result.Error -> flowOf(ContentState.Availability.Network())
                // Loading emits one state and then completes.
                Result.Loading -> flowOf(ContentState.Loading)
            }
        }.flowOn(ioDispatcher)
    }
}
