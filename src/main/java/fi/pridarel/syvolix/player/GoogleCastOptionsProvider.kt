/*
 * Configures the Cast framework by taking the receiver application id from a string resource,
 * turning off the Cast media session and not resuming saved sessions.
 */
package fi.pridarel.syvolix.player

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

class GoogleCastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val mediaOptions =
            CastMediaOptions
                .Builder()
                .setMediaSessionEnabled(false)
                .build()

        return CastOptions
            .Builder()
            .setReceiverApplicationId(context.getString(R.string.nielsen_sdk_app_id))
            .setResumeSavedSession(false)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
