/*
 * This picks the auth session store. Secure devices get encrypted storage, and if building it
 * throws, preferences storage is used instead. Insecure devices always get preferences storage.
 */
package app.storage

import android.content.Context
import app.auth.EncryptedAuthStorage
import app.auth.PreferencesAuthStorage
import app.playback.DeviceSecurity
import auth2.AuthSession
import logging.Log2 as Log

object StorageFactory {

@Suppress("TooGenericExceptionCaught")
fun createAuthStorage(context: Context): AuthSession = if (DeviceSecurity.isSecureDevice(context.applicationContext)) {
    try {
        EncryptedAuthStorage(context.applicationContext).also {
            Log.info("DeviceStorage", "User is logged in: ${it.accessToken.isNotEmpty()}")
            // This clears any session still held in preferences storage. If this call throws, the
            // catch below also returns preferences storage.
            PreferencesAuthStorage(context.applicationContext).clearSession()
        }
    } catch (exception: Exception) {
        Log.error(exception, "Security error while creating encryptedAuthenticationStorage")
        PreferencesAuthStorage(context.applicationContext)
    }
} else {
    PreferencesAuthStorage(context.applicationContext)
}
}
