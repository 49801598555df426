/*
 * Creates the repositories that sit on top of the network API clients, passing each one the
 * authentication helper holder and, where needed, values taken from the client configuration such
 * as the account and API key. The module keeps no state, so every call builds a new repository
 * from the arguments it receives, and the caller decides how many instances exist.
 */
package app.di

import com.google.gson.Gson
import analytics.heartbeat.ClientApp
import app.componentapi.ComponentApiRepository
import app.opal.OpalApiRepository
import app.browsing2.PlaylistRepository
import app.podcast.ClientConfig
import auth2.AuthenticationHelperHolder
import video.player.MccRepository
import fi.pridarel.browsing.data.PagingDatabase
import fi.telbetra.network.capi.ComponentApi
import fi.telbetra.network.mcc.v2.MccApiV2
import fi.telbetra.network.opal.OpalApi
import fi.telbetra.network.playlist.PlaylistApi

class RepositoryModule {
    /**
     * The brand is always AndroidSyvolix for this module.
     */
    fun provideBrand(): ClientApp = ClientApp.AndroidSyvolix

    /**
     * capiClient and appName are passed through unchanged. The account comes from pridarelEnv.
     */
    fun provideCapiRepository(
        componentApi: ComponentApi,
        capiClient: String,
        appName: String,
        pridarelEnv: ClientConfig,
        reAuthenticationProvider: AuthenticationHelperHolder,
        pagingDatabase: PagingDatabase,
    ): ComponentApiRepository {
        // The account is read from the configuration at this point, while the paging database and
        // helper holder are handed over as the same objects the caller supplied.
        return ComponentApiRepository(
            componentApi = componentApi,
            client = capiClient,
            app = appName,
            accountState = pridarelEnv.account,
            reAuthenticationProvider = reAuthenticationProvider,
            database = pagingDatabase
        )
    }

    fun provideMccRepository(
        mccApi: MccApiV2,
        reAuthenticationProvider: AuthenticationHelperHolder,
        gson: Gson,
        pridarelEnv: ClientConfig,
    ): MccRepository {
        return MccRepository(
            reAuthenticationProvider = reAuthenticationProvider,
            mccApiV2 = mccApi
        )
    }

    fun provideOpalRepository(
        pridarelEnv: ClientConfig,
        opalApi: OpalApi,
    ): OpalApiRepository {
        // The API key is taken out of pridarelEnv, and the whole pridarelEnv is passed as well.
        return OpalApiRepository(
            opalApi = opalApi,
            apiKey = pridarelEnv.envOptions.apiKey,
            env = pridarelEnv
        )
    }

    /**
     * Needs only the playlist API client, with no configuration or authentication holder involved.
     */
    fun providePlaylistRepository(playlistApi: PlaylistApi): PlaylistRepository {
        return PlaylistRepository(
            playlistApi = playlistApi
        )
    }


}
