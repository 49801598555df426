/*
 * Keeps app settings in a Preferences DataStore for offline usage, crash-report consent and in-app
 * review prompts. Each getter maps the store's data flow to one key, so it emits again whenever
 * the stored preferences change, with a default where the key is absent. Each setter writes one
 * key inside an edit transaction. The two public crash-report setters start that write in a new IO
 * coroutine and return at once, while the other setters suspend until the write completes.
 */
package app.saveddata

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * One instance wraps the given DataStore, and all key definitions sit in the companion object
 * below.
 */
class CommonDataStore(private val dataStore: DataStore<Preferences>) {

        fun getOfflineUsageAllowedDate(): Flow<Long> {
                // An absent key reads as -1, so callers see -1 until a time is first stored.
                return dataStore.data.map { it[offlineUsageAllowedKey] ?: -1L }
        }

        fun isOfflineUsageBlocked(): Flow<Boolean> {
                return dataStore.data.map { it[offlineUsageBlockedKey] ?: false }
        }

        suspend fun setOfflineUsageAllowedUntil(timeInMillis: Long) {
                // Suspends until the edit transaction has finished writing.
                dataStore.edit { preferences -> preferences[offlineUsageAllowedKey] = timeInMillis }
        }

        suspend fun setOfflineUsageBlocked(isBlocked: Boolean) {
                dataStore.edit { preferences -> preferences[offlineUsageBlockedKey] = isBlocked }
        }

        // Crash Reports
        private suspend fun setCrashReportsAllowedPreferenceSuspend(allowed: Boolean) {
                dataStore.edit { it[crashReportsAllowedKey] = allowed }
        }

        private suspend fun setCrashReportsDialogShownSuspend() {
                // Only ever writes true; nothing in this class resets the flag to false.
                dataStore.edit { it[crashReportsDialogShownKey] = true }
        }

        fun getCrashReportsAllowedPreferenceFlow(): Flow<Boolean> {
                // Consent reads as false until a value is stored.
                return dataStore.data.map { it[crashReportsAllowedKey] ?: false }
        }

        fun getCrashReportsDialogShownFlow(): Flow<Boolean> {
                return dataStore.data.map { it[crashReportsDialogShownKey] ?: false }
        }

        fun setCrashReportsAllowedPreference(isEnabled: Boolean) {
                // A new scope is made on each call and never cancelled, and the caller cannot
                // await it, so a read right after this call may still see the old value.
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch { setCrashReportsAllowedPreferenceSuspend(isEnabled) }
        }

        fun setCrashReportsDialogShown() {
                // Same fire-and-forget pattern as setCrashReportsAllowedPreference, for the dialog
                // flag.
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch { setCrashReportsDialogShownSuspend() }
        }

        // In-App Review
        fun getInAppReviewTimeWhenReviewsEnabled(): Flow<Long?> {
                // Unlike the other getters there is no default: the flow emits null until a time
                // is stored, so callers must handle the unset case.
                return dataStore.data.map { it[inAppReviewTimeKey] }
        }

        suspend fun setInAppReviewTimeWhenReviewsEnabled(time: Long) {
                dataStore.edit { it[inAppReviewTimeKey] = time }
        }

        fun getInAppReviewVersionThatPromptShownOn(): Flow<Long?> {
                // Also nullable, emitting null until a version is recorded.
                return dataStore.data.map { it[inAppReviewVersionKey] }
        }

        suspend fun setInAppReviewVersionThatPromptShownOn(version: Long) {
                dataStore.edit { it[inAppReviewVersionKey] = version }
        }

        fun getInAppReviewContentPlayedTimeInMinutes(): Flow<Int> {
                // Played minutes start at 0 when nothing is stored.
                return dataStore.data.map { it[inAppReviewContentPlayedKey] ?: 0 }
        }

        suspend fun setInAppReviewContentPlayedTimeInMinutes(time: Int) {
                dataStore.edit { it[inAppReviewContentPlayedKey] = time }
        }

        fun getForceShowInAppReviewDebugPreference(): Flow<Boolean> {
                return dataStore.data.map { it[inAppReviewForceShowKey] ?: false }
        }

        suspend fun setForceShowInAppReviewDebugPreference(enabled: Boolean) {
                dataStore.edit { it[inAppReviewForceShowKey] = enabled }
        }

        /**
         * The quoted strings are the names saved in the store; changing one makes earlier saved
         * values unreadable through its key.
         */
        companion object {

                private val offlineUsageAllowedKey = longPreferencesKey("offline-usage-allowed")
                private val offlineUsageBlockedKey = booleanPreferencesKey("offline-usage-blocked")
                private val crashReportsAllowedKey = booleanPreferencesKey("crash-reports-allowed")
                private val crashReportsDialogShownKey =
                        booleanPreferencesKey("crash-reports-dialog-shown")
                private val inAppReviewTimeKey =
                        longPreferencesKey("in-app-review-time-when-reviews-enabled")
                private val inAppReviewContentPlayedKey =
                        intPreferencesKey("in-app-review-content-played-time-in-minutes")
                private val inAppReviewVersionKey =
                        longPreferencesKey("in-app-review-version-that-prompt-shown-on")
                private val inAppReviewForceShowKey =
                        booleanPreferencesKey("in-app-review-force-show-debug-preference")
        }
}
