/*
 * Static helpers that read and write flags and ids in a single private SharedPreferences file.
 * Each call fetches the preferences from the given Context, so the object itself holds no state.
 * Writes of the RAC CEID use commit, which is synchronous, while the other setters use apply,
 * which writes to disk in the background. Getters return null, 0 or a caller-supplied default when
 * a key has never been written.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class PreferenceFlags {

    companion object {
        private const val PREFERENCES_NAME = "preferenceFlagManager.Preferences"
        private const val PREF_RAC_CEID = "pref-RAC_CEID"
        private const val PREF_DEVICE_ID_FOR_DRM = "pref-DEVICE_ID_FOR_DRM"

        /**
         * Returns defaultState when the key has never been stored.
         */
        private fun readBooleanFlag(context: Context, prefIdentifier: String, defaultState: Boolean): Boolean {
            val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            return prefs.getBoolean(prefIdentifier, defaultState)
        }

        fun isDeviceTargetingEnabled(context: Context): Boolean{
            // Targeting counts as enabled until a false value is stored under this key.
            return readBooleanFlag(context, "DEVICE_TARGETING_ENABLED", true)
        }

        /**
         * Each call makes a new random UUID and overwrites any earlier one. Commit finishes the
         * write before returning, so a following getRacCeid sees the new value.
         */
        fun generateRacCeid(context: Context): String {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            val id = UUID.randomUUID().toString()

            preferences.edit()
                    .putString(PREF_RAC_CEID, id)
                    .commit()

            return id
        }

        fun clearRacCeid(context: Context) {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            preferences.edit().remove(PREF_RAC_CEID).commit()
        }

        /**
         * Null until generateRacCeid runs, and null again after clearRacCeid.
         */
        fun getRacCeid(context: Context): String? {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            return preferences.getString(PREF_RAC_CEID, null)
        }

        fun getDrmDeviceId(context: Context): String? {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            return preferences.getString(PREF_DEVICE_ID_FOR_DRM, null)
        }

        fun setDrmDeviceId(context: Context, uuid: String) {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            // apply updates the in-memory value at once and writes it to disk asynchronously.
            preferences.edit()
                .putString(PREF_DEVICE_ID_FOR_DRM, uuid)
                .apply()
        }

        private const val PREF_LOGIN_PROMPT_TIME = "pref-login-prompt"

        fun setLoginPromptTime(context: Context, timestamp: Long) {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            preferences.edit().putLong(PREF_LOGIN_PROMPT_TIME, timestamp).apply()
        }

        fun getLoginPromptTime(context: Context): Long {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            // Gives 0 when no prompt time has been stored.
            return preferences.getLong(PREF_LOGIN_PROMPT_TIME, 0)
        }

        private const val PREF_THEME_SELECTION = "pref-theme-selection"

        fun setThemeSelection(context: Context, theme: String) {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            preferences.edit().putString(PREF_THEME_SELECTION, theme).apply()
        }

        fun getThemeSelection(context: Context, defaultThemeText: String): String {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

            // The default covers a missing key; the elvis also covers a null coming back from
            // getString.
            return preferences.getString(PREF_THEME_SELECTION, defaultThemeText) ?: defaultThemeText
        }

    }
}
