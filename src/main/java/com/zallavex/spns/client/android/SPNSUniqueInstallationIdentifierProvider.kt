package com.zallavex.spns.client.android

import android.content.Context

/**
 * The identifier is compared with the stored advertising ID. Any difference triggers a
 * synchronization.
 */
interface SPNSUniqueInstallationIdentifierProvider {
    /**
     * Get a unique installation identifier.
     * @param context The Android context.
     * @return A unique installation identifier.
     */
    fun getIdentifier(context: Context): String?
}
