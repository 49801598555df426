package app.structure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.flowutils.suspendRunCatching
import logging.Log2
import fi.telbetra.network.structure.AppConfigResponse
import fi.telbetra.network.structure.StructureApi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Repository for caching [AppConfigResponse]s
 *
 * @param structure [StructureApi] implementation
 * @param client Client name
 * @param dataStore DataStore to save raw configs to
 */
class StructureApiRepository(
    private val structure: StructureApi,
    private val client: String,
    private val dataStore: DataStore<Preferences>
) {

    /**
     * Serializes getConfig so that concurrent callers make one fetch; later callers read the
     * config the first one stored.
     */
    private val mutex = Mutex()

    private val appConfigKey = stringPreferencesKey("appConfig")
    private val timestampKey = longPreferencesKey("timestamp")

    private val cacheTtlMillis = TimeUnit.MINUTES.toMillis(15)

    private suspend fun fetchConfig(): AppConfigResponse = structure.getAppVersionPolicySuspend(client)

    /**
     * Read or decode failures become null, so a corrupt cache triggers a fetch instead of an
     * error.
     */
    private suspend fun getStoredConfig(): AppConfigResponse? = suspendRunCatching {
        dataStore.data.firstOrNull()?.run {
            this[timestampKey]?.let {
                // Cache is fresh for up to 15 minutes (900000 ms). A config stored 10 minutes ago
                // (600000 ms) is used; one stored 16 minutes ago is refetched. A missing timestamp
                // also yields null.
                if (System.currentTimeMillis() - it <= cacheTtlMillis) {
                    this[appConfigKey]?.let {
                        Json.decodeFromString<AppConfigResponse>(it)
                    }
                } else {
                    null
                }
            }
        }
    }.getOrNull()

    private suspend fun storeConfig(response: AppConfigResponse) {
        // Config and timestamp are written in one edit, so they update together.
        dataStore.edit {
            it[appConfigKey] = Json.encodeToString(response)
            it[timestampKey] = System.currentTimeMillis()
        }
    }

    /**
     * Get saved config json, fetch a new one if older than [cacheTtlMillis]
     */
    suspend fun getConfig(): AppConfigResponse = mutex.withLock {
        getStoredConfig()?.also { Log2.log("Using stored config") } ?: run {
            Log2.log("Fetching config")
            // A failed fetch propagates, and nothing is stored.
            fetchConfig().also { storeConfig(it) }
        }
    }

    /**
     * Get saved config json, fetch a new one if older than [cacheTtlMillis], get [AppVersionPolicy] from it
     */
    suspend fun getAppVersionPolicy(): AppVersionPolicy = getConfig().let { AppVersionPolicy.fromConfig(it) }

    /**
     * Stored config as a flow; the config is refreshed when collection starts
     */
    fun getConfigFlow(): Flow<AppConfigResponse?> = dataStore.data
        .map { preferences ->
            preferences[appConfigKey]?.let { Json.decodeFromString<AppConfigResponse>(it) }
        }
        .onStart { getConfig() }
}
