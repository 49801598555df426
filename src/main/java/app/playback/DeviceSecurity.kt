package app.playback

import android.app.KeyguardManager
import android.content.Context
import android.os.Build

/**
 * What the device offers for keeping the session secret.
 */
object DeviceSecurity {

    /**
     * True when the device is protected by a screen lock (PIN, pattern or password).
     */
    fun isSecureDevice(context: Context): Boolean =
        context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure ?: false

    /**
     * True when the keystore-backed encrypted preferences can be used (Android 6 and later).
     */
    fun supportsEncryptedStorage(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
