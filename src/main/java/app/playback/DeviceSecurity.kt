package app.playback

import android.app.KeyguardManager
import android.content.Context
import android.os.Build

/**
 * Decides whether the login session may be kept in encrypted storage (backed by the Android
 * keystore).
 */
object DeviceSecurity {

    /**
     * The keystore-backed encrypted preferences need API level 23.
     */
    fun supportsEncryptedStorage(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * True when the device is protected by a PIN, pattern or password.
     */
    fun isSecureDevice(context: Context): Boolean =
        supportsEncryptedStorage(context) &&
            context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true
}
