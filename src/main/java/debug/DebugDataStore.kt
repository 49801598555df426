/*
 * Stores three debug settings in a Preferences DataStore: the Chromecast receiver environment,
 * saved as its enum name, and two boolean flags. Each getter maps the store's data flow to one
 * setting, with a default when the key is unset, so collectors receive a fresh value after every
 * edit. Each suspend setter writes one key inside its own edit transaction.
 */
package debug

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DebugDataStore(private val dataStore: DataStore<Preferences>) {

    // Falls back to Production when no environment has been stored yet.
    val chromecastReceiverEnvPreference: Flow<ReceiverEnv>
        get() = dataStore.data.map { preferences ->
            preferences[chromecastReceiverEnvKey]?.let { value ->
                ReceiverEnv.valueOf(value)
            } ?: ReceiverEnv.Production
        }

    /**
     * Defaults to false, so in-app updates stay off until they are set.
     */
    val isAppCenterInAppUpdatesEnabled: Flow<Boolean>
        get() = dataStore.data.map { preferences ->
            preferences[appCenterInAppUpdatesKey] ?: false
        }

    /**
     * Unlike the other flag, this one defaults to true when it has never been written.
     */
    val isQueueEnabled: Flow<Boolean>
        get() = dataStore.data.map { preferences ->
            preferences[queueEnabledKey] ?: true
        }

    suspend fun setAppCenterInAppUpdatesPreference(enabled: Boolean) {
        dataStore.edit {
            it[appCenterInAppUpdatesKey] = enabled
        }
    }

    suspend fun setChromecastReceiverEnvPreference(chromecastReceiverEnv: ReceiverEnv) {
        dataStore.edit {
            // Stored by name, so renaming a ReceiverEnv entry leaves old stored values that
            // valueOf cannot read.
            it[chromecastReceiverEnvKey] = chromecastReceiverEnv.name
        }
    }

    suspend fun setQueueEnabled(enabled: Boolean) {
        dataStore.edit {
            it[queueEnabledKey] = enabled
        }
    }

    companion object {
        private val chromecastReceiverEnvKey =
            stringPreferencesKey("chromecast-receiver-env-preference")
        private val appCenterInAppUpdatesKey =
            booleanPreferencesKey("app-center-in-app-updates-enabled")
        private val queueEnabledKey = booleanPreferencesKey("queue-enabled")
    }
}
