package app.playback

import android.app.Application
import app.auth.SessionManager
import app.bookmark.FavoriteTitles
import app.podcast.ClientConfig
import app.push.PushInitializer
import app.push.SPNSInitConfiguration
import com.zallavex.spns.client.android.BasicPushNotificationBuilder
import com.zallavex.spns.client.android.SPNSConfiguration
import logging.Log2

/**
 * Joins the user's favourites to the push client: once started, the push registration carries the
 * session tag and the titles of the favourite series as its tags.
 */
class FavoritesRepository(
    private val pridarelEnv: ClientConfig,
    private val authProvider: SessionManager,
    private val favoritesUseCases: FavoriteTitles,
) {

    /**
     * Starts the push client with the configuration in the app's assets; without one, push stays
     * off and the failure is logged.
     */
    fun initialize(application: Application) {
        runCatching { SPNSConfiguration.fromProperties(application, SPNS_PROPERTIES) }
            .onFailure { Log2.error(it, "No push configuration, push not started") }
            .onSuccess { configuration ->
                PushInitializer(SPNSInitConfiguration(BasicPushNotificationBuilder::class.java, configuration))
                    .initialize(application, pridarelEnv, favoritesUseCases.getFavoriteTitles())
            }
    }

    private companion object {
        const val SPNS_PROPERTIES = "spns.properties"
    }
}
