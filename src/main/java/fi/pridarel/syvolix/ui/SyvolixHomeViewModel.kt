/*
 * Exposes the home screen's background work as flows that run their upstream on the injected IO
 * dispatcher, plus a one-shot offline refresh launched in the ViewModel's scope. Only the
 * update-state and history flows catch and log errors. The battery popup check reads the same
 * stored timestamp that saveLastUpdateTime writes, so the popup is shown at most once per local
 * day only if the caller saves after showing it.
 */
package fi.pridarel.syvolix.ui

import android.content.Context
import android.os.PowerManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.modal.OfflineUseCases
import app.modal.SyvolixHistoryUseCases
import app.playback.PlaybackDataStore
import browsing.FavoriteUseCases
import browsing.PersonalizedCacheUseCase
import browsing.UpdateAppConfigUseCase
import browsing.UpdateUseCases
import logging.Log2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class SyvolixHomeViewModel(
    private val personalizedCacheUseCase: PersonalizedCacheUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val syvolixHistoryUseCases: SyvolixHistoryUseCases,
    private val favoriteUseCases: FavoriteUseCases,
    private val updateUseCases: UpdateUseCases,
    private val offlineUsecases: OfflineUseCases,
    private val syvolixDataStore: PlaybackDataStore,
    private val updateAppConfigUseCase: UpdateAppConfigUseCase
) : ViewModel() {

    /**
     * Errors are logged and swallowed, so the flow then completes without emitting a state.
     */
    fun getAppVersionPolicy(): Flow<UpdateUseCases.UpdateState> {
        return flow {
            // Current app version code
            emit(updateUseCases.getUpdateState(61700))
        }.catch { cause ->
            Log2.instance.error(cause, "Error getting update state")
        }.flowOn(ioDispatcher)
    }

    /**
     * A sync failure is logged, and the flow then ends instead of rethrowing.
     */
    fun historyCacheUpdates(): Flow<Unit> {
        return syvolixHistoryUseCases.synchronizeWithBackend()
            .catch { cause ->
                Log2.instance.error(cause, "Error syncing history cache")
            }.flowOn(ioDispatcher)
    }

    /**
     * With no catch, an error from either source cancels the other and reaches the collector.
     */
    fun observeCacheAndOffline(): Flow<Unit> {
        return merge(
            personalizedCacheUseCase.clearOnLogOut(),
            offlineUsecases.synchronize()
        ).flowOn(ioDispatcher)
    }

    /**
     * The refresh is cancelled when the ViewModel is cleared.
     */
    fun onTokenUpdates() {
        viewModelScope.launch {
            offlineUsecases.refresh().collect()
        }
    }

    fun getFavorites(): Flow<Unit> {
        return favoriteUseCases.refreshFlow()
            .flowOn(ioDispatcher)
    }

    suspend fun saveLastUpdateTime() {
        syvolixDataStore.storeLastTimeBatteryOptimizationPopupShown(DateTime.now().millis)
    }

    /**
     * Returns false when the app is exempt from battery optimization; otherwise true if no time is
     * stored (null or 0) or the stored day differs from today, e.g. stored yesterday 23:00 gives
     * true, today 08:00 gives false.
     */
    suspend fun shouldShowBatteryOptimizationPopup(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (!powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            val getLastTimePopupShown: Long? =
                syvolixDataStore.lastTimeBatteryOptimizationPopupShown
                    .firstOrNull()

            if (getLastTimePopupShown != null && getLastTimePopupShown != 0L) {
                DateTime(getLastTimePopupShown).toLocalDate() != DateTime.now().toLocalDate()
            } else {
                true
            }
        } else {
            false
        }
    }

    fun observeAppConfig(): Flow<Unit> {
        return updateAppConfigUseCase.invoke()
    }
}
