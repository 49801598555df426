/*
 * Builds service-level objects: favorites, dealer, paywall and player-media repositories, the
 * authentication helper holder, and two preference DataStores. Several providers take other
 * providers' results, so the dealer and component repositories must exist before the paywall
 * repository, and the richie repository before the player-media factory. The module holds no state
 * and each call creates a new object, including a new AuthenticationHelperHolder. Repositories
 * share one holder only if the caller reuses the instance it got.
 */
package app.di

import com.google.gson.Gson
import analytics.AnalyticsApi
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.auth.SessionManager
import app.bookmark.FavoriteTitles
import app.browsing2.UserAgent
import app.componentapi.ComponentApiRepository
import app.playback.FavoritesRepository
import app.podcast.ClientConfig
import auth2.AuthenticationHelperHolder
import dealer.DealerRepository
import fi.pridarel.syvolix.player.PlayerMediaFactory
import fi.pridarel.syvolix.player.RichieRepository
import fi.telbetra.network.dealer2.DealerApi
import fi.telbetra.network.richie.RichieApi
import paywall.PaywallRepository
import androidx.media3.datasource.cache.Cache as PlayerCache

class ServiceModule {
    /**
     * The session manager argument is forwarded as the repository's authProvider.
     */
    fun provideFavoritesRepository(
        pridarelEnv: ClientConfig,
        authenticationUtils: SessionManager,
        favoritesUseCases: FavoriteTitles,
    ): FavoritesRepository {
        return FavoritesRepository(
            pridarelEnv = pridarelEnv,
            authProvider = authenticationUtils,
            favoritesUseCases = favoritesUseCases
        )
    }

    fun provideDealerRepositoryV2(
        pridarelEnv: ClientConfig,
        reAuthenticationProvider: AuthenticationHelperHolder,
        dealerApiv: DealerApi,
        gson: Gson,
    ): DealerRepository {
        // The API key and account both come from pridarelEnv, so changing the environment changes
        // both together.
        return DealerRepository(
            apiKey = pridarelEnv.envOptions.apiKey,
            account = pridarelEnv.account,
            reAuthenticationProvider = reAuthenticationProvider,
            dealerApiV2 = dealerApiv,
            GSON = gson
        )
    }

    /**
     * UserAgent.getUserAgent() is evaluated when this provider runs, and its result is what the
     * factory receives as the header value.
     */
    fun providePlayerRepository(
        context: Context,
        richieRepository: RichieRepository,
        pridarelEnv: ClientConfig,
        cache: PlayerCache,
    ): PlayerMediaFactory {
        return PlayerMediaFactory(
            context = context,
            richieRepository = richieRepository,
            userAgentHeader = UserAgent.getUserAgent(),
            pridarelEnv = pridarelEnv,
            cache = cache
        )
    }

    /**
     * Combines an already built dealer repository and component API repository, so both of their
     * providers have to run before this one.
     */
    fun provideDealerCapiRepository(
        dealerRepositoryV2: DealerRepository,
        capiRepository: ComponentApiRepository,
        reAuthenticationProvider: AuthenticationHelperHolder,
    ): PaywallRepository {
        return PaywallRepository(
            dealerRepository = dealerRepositoryV2,
            capiRepository = capiRepository,
            reAuthenticationProvider = reAuthenticationProvider,
        )
    }

    /**
     * A new holder comes back on every call, so repositories share a holder only when they are
     * given this same returned instance.
     */
    fun provideReAuthenticationProvider() = AuthenticationHelperHolder()

    /**
     * The return type is inferred as RichieRepository, and providePlayerRepository needs that
     * result, so this provider runs first.
     */
    fun provideRichieRepository(
        pridarelEnv: ClientConfig,
        reAuthenticationProvider: AuthenticationHelperHolder,
        context: Context,
        analyticsApi: AnalyticsApi,
        richieApi: RichieApi,
        gson: Gson,
    ) = RichieRepository(
        env = pridarelEnv,
        reAuthenticationProvider = reAuthenticationProvider,
        context = context,
        richieApi = richieApi,
        analyticsApi = analyticsApi,
        gson = gson
    )


    // A corrupted store is replaced with empty preferences.
    fun providePlayerNamesStore(
        appContext: Context,
    ): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = {
                appContext.preferencesDataStoreFile("playerNames")
            })

    // A corrupted store is replaced with empty preferences.
    fun provideUserPreferencesStore(appContext: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = {
                appContext.preferencesDataStoreFile("USER_PREFERENCES")
            }
        )

}
