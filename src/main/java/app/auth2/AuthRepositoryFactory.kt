package app.auth2

import app.auth3.AuthApi
import app.podcast.ClientConfig
import auth.repository.SacuAuthRepository
import fi.telbetra.network.ovpauth.OVPAuthApi

/**
 * Repository implementation depends on the network implementation.
 * [pridarelEnv] configuration + [ovpAuthApi] network implementation required.
 */
object AuthRepositoryFactory {

    fun createRepository(
        ovpAuthApi: OVPAuthApi,
        pridarelEnv: ClientConfig,
    ): AuthApi {
        // Callers only see AuthApi, so the repository implementation can change without touching
        // them.
        return SacuAuthRepository(ovpAuthApi, pridarelEnv)
    }
}
