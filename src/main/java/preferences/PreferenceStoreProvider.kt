/*
 * Creates the app's preferences DataStore from a file resolved by name in the given context, with
 * no migrations and the factory's default coroutine scope.
 */
package preferences

import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import android.content.Context

class PreferenceStoreProvider {
    /**
     * Each call builds a new DataStore instance. DataStore allows only one active instance per
     * file, so callers should create this once and share it.
     */
    fun createPreferenceStore(appContext: Context): DataStore<Preferences> {
        // Corrupt data is replaced with emptyPreferences(); changing "app_preferences" reads a different
        // file.
        return PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = { appContext.preferencesDataStoreFile("app_preferences") },
        )
    }
}
