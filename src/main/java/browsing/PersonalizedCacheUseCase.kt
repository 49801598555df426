/*
 * Clears the paging database whenever the authentication provider reports a last status before
 * logout, and emits Unit after each clear. The Rx source is turned into a Flow and wrapped by a
 * custom Flow. Its collector clears the tables on the IO dispatcher and only then forwards Unit,
 * so every downstream value follows a finished clear. Nothing runs until the returned flow is
 * collected.
 */
package browsing

import timber.log.Timber
import kotlinx.coroutines.rx2.asFlow
import auth.model.LastAuthenticationStatusBeforeLogout
import auth2.AuthStateProvider
import fi.pridarel.browsing.data.PagingDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Clears the cached paging database.
 */
class PersonalizedCacheUseCase(
    private val authenticationState: AuthStateProvider,
    private val pagingDatabase: PagingDatabase,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Clears the paging database on the IO dispatcher.
     */
    private suspend fun clearTables() {
        withContext(ioDispatcher) {
            Timber.d("Clearing paging database.")
            pagingDatabase.clearAllTables()
        }
    }

    private class ClearOnLogOutCollector(
        private val downstream: FlowCollector<Unit>,
        private val owner: PersonalizedCacheUseCase
    ) : FlowCollector<LastAuthenticationStatusBeforeLogout> {
        override suspend fun emit(value: LastAuthenticationStatusBeforeLogout) {
            // Clearing comes first, so if it fails the exception propagates out of collect and no
            // Unit is emitted for that value.
            owner.clearTables()
            downstream.emit(Unit)
        }
    }

    private class ClearOnLogOutFlow(
        private val upstream: Flow<LastAuthenticationStatusBeforeLogout>,
        private val owner: PersonalizedCacheUseCase
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            upstream.collect(ClearOnLogOutCollector(collector, owner))
        }
    }

    /**
     * Clears the paging database for each value of the authentication status flow,
     * then emits Unit.
     */
    fun clearOnLogOut(): Flow<Unit> {
        // The status value is not inspected, so every emission triggers a clear.
        val upstream = authenticationState.observeLastAuthenticationStatusBeforeLogout().asFlow()
        return ClearOnLogOutFlow(upstream, this)
    }
}
