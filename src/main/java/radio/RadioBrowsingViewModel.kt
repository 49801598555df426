/*
 * Maps the page result stream into content states for the radio page, replacing each loaded page
 * with its favorites-enriched list content. transformLatest cancels a running favorites stream
 * when a new result arrives, so only the newest page feeds the UI. The whole chain runs on
 * ioDispatcher.
 */
package radio

import app.browsing.component.ContentState
import app.flowutils.Result
import app.modal.SyvolixBrowsingUseCases
import browsing.PagingDataEnricher
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class RadioBrowsingViewModel(
    browsingUseCases: SyvolixBrowsingUseCases,
    dataUseCases: PagingDataEnricher,
    ioDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope?
) : CapiBrowsingViewModel(
    browsingUseCases = browsingUseCases,
    dataUseCases = dataUseCases,
    ioDispatcher = ioDispatcher,
    coroutineScope = coroutineScope
) {
    override fun getPages(query: BrowsingComponent): Flow<ContentState> {
        return getPageAsResult(query).transformLatest { result ->
            when (result) {
                is Result.Success -> {
                    // emitAll keeps forwarding favorites updates for this page until the next
                    // result cancels it.
                    emitAll(
                        browsingUseCases.getFavoritesContentForPage(result.data)
                            .map { fav -> ContentState.Content.ListContent(fav) })
                }
                is Result.Loading -> {
                    emit(ContentState.Loading)
                }
                is Result.Error -> {
                    // Every error result is shown as a network availability state, whatever its
                    // cause.
                    emit(ContentState.Availability.Network())
                }
            }

        }.flowOn(ioDispatcher)
    }
}
