/*
 * Collects the boolean flow with collectLatest and hands each value to AutoConnectedUpdater, so a
 * newer value cancels an unfinished update; the passed scope is unused.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class AutoConnectedUpdating(
    private val autoConnected: Flow<Boolean>,
    private val service: SyvolixPlayerService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        return autoConnected.collectLatest(AutoConnectedUpdater(service))
    }
}
