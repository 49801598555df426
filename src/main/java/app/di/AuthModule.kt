/*
 * Supplies authentication dependencies: a backend profile built from the stored backend
 * preference, the session storage, and the app's private shared preferences. Session storage is
 * encrypted when the device supports it; otherwise, or on any failure, it is the preferences-based
 * store.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.auth.EncryptedAuthStorage
import app.auth.PreferencesAuthStorage
import app.playback.DeviceSecurity
import auth2.AuthSession
import backend.config.BackendProfile
import backend.config.BackendProfiles
import logging.Log2

class AuthModule {
    /**
     * Builds the Syvolix backend profile of the environment chosen in the debug menu.
     */
    fun provideConsentStore(
        context: Context,
    ): BackendProfile = BackendProfiles.buildProfile(BackendProfiles.Brand.Syvolix, preferences.BackendPreferences.getOverallBackendPreference(context))

    fun provideAuthStorage(context: Context): AuthSession {
        val preferencesStorage = PreferencesAuthStorage(context.applicationContext)
        // Without encrypted storage support, the plain store is returned as is and its saved
        // session is not cleared.
        if (!DeviceSecurity.supportsEncryptedStorage(context.applicationContext)) return preferencesStorage
        return try {
            val authenticationStorage = EncryptedAuthStorage(context.applicationContext)
            Log2.info("User is logged in: ${authenticationStorage.accessToken.isNotEmpty()}")

            // The plain storage is cleared once the encrypted storage is in use.
            PreferencesAuthStorage(context.applicationContext).clearSession()
            authenticationStorage
        } catch (e: Exception) {
            // Failures while opening or reading the encrypted store, or while clearing the plain
            // one, end here and the app continues with a new plain store.
            Log2.error(e, "Security error while creating encryptedAuthenticationStorage")
            PreferencesAuthStorage(context.applicationContext)
        }
    }

    fun provideSharedPreferences(applicationContext: Context): SharedPreferences {
        return applicationContext.getSharedPreferences("syvolix", Context.MODE_PRIVATE)
    }
}
