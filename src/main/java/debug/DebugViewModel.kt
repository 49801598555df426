/*
 * Exposes the debug settings to the UI. The observe functions hand back the data store's flows
 * unchanged. Each setter launches its suspend write in viewModelScope, so the write is cancelled
 * along with the ViewModel, and the new value reaches observers through those same flows.
 */
package debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class DebugViewModel(
    private val debugUseCases: DebugUseCases,
    private val debugDataStore: DebugDataStore,
) : ViewModel() {

    /**
     * Returns at once; the write finishes later on the scope.
     */
    fun enableQueue(enabled: Boolean) {
        viewModelScope.launch {
            debugDataStore.setQueueEnabled(enabled)
        }
    }

    fun observeChromecastReceiverEnv(): Flow<ReceiverEnv> =
        debugDataStore.chromecastReceiverEnvPreference

    fun observeAppCenterInAppUpdates(): Flow<Boolean> =
        debugDataStore.isAppCenterInAppUpdatesEnabled

    fun observeQueueEnabled(): Flow<Boolean> =
        debugDataStore.isQueueEnabled

    fun setChromecastReceiverEnvPreference(chromecastReceiverEnv: ReceiverEnv) {
        viewModelScope.launch {
            debugDataStore.setChromecastReceiverEnvPreference(
                chromecastReceiverEnv
            )
        }
    }

    fun toggleAppCenterInAppUpdates(enabled: Boolean) {
        viewModelScope.launch {
            debugDataStore.setAppCenterInAppUpdatesPreference(enabled)
        }
    }
}
