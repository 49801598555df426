/*
 * Applies each non-null app config from the structure repository to the client config and emits
 * Unit afterwards. invoke filters out nulls and wraps the stream in a custom Flow whose collector
 * applies the config before forwarding Unit. Any upstream error is logged and ends the flow
 * quietly instead of reaching the collector. flowOn moves fetching and applying onto the IO
 * dispatcher.
 */
package browsing

import timber.log.Timber
import app.podcast.ClientConfig
import app.structure.StructureApiRepository
import fi.telbetra.network.structure.AppConfigResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

/**
 * Flow that applies each app config and then emits Unit.
 */
class UpdateAppConfigUseCase(
    private val structureApiRepository: StructureApiRepository,
    private val pridarelEnv: ClientConfig,
    private val ioDispatcher: CoroutineDispatcher
) {
    private class AppConfigCollector(
        private val downstream: FlowCollector<Unit>,
        private val owner: UpdateAppConfigUseCase
    ) : FlowCollector<AppConfigResponse> {
        override suspend fun emit(value: AppConfigResponse) {
            Timber.v("Updating app config")
            // The config is applied before emitting, so a downstream Unit means this config has
            // already been applied.
            owner.pridarelEnv.applyConfig(value)
            downstream.emit(Unit)
        }
    }

    private class AppConfigFlow(
        private val upstream: Flow<AppConfigResponse>,
        private val owner: UpdateAppConfigUseCase
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            upstream.collect(AppConfigCollector(collector, owner))
        }
    }

    operator fun invoke(): Flow<Unit> {
        return structureApiRepository.getConfigFlow().filterNotNull()
            .let { getConfigFlow ->
                AppConfigFlow(getConfigFlow, this)
            }
            .catch { cause ->
                Timber.e(cause, "Error updating app config")
            }
            .flowOn(ioDispatcher)
    }
}
