package auth.repository

import app.auth3.AuthApi
import app.podcast.ClientConfig
import app.session.UserSession
import auth.model.SanomaToken
import fi.telbetra.network.ovpauth.OVPAuthApi

/**
 * Every call sends envOptions.apiKey; token exchange uses ovpClientId, while sign-in and
 * sign-out use client.
 */
class SacuAuthRepository(
    private val ovpAuthApi: OVPAuthApi,
    private val pridarelEnv: ClientConfig
) : AuthApi {
    /**
     * The OVP token and its refresh token become the session's token and refreshToken.
     */
    override suspend fun loadUser(sanomaToken: SanomaToken): UserSession = ovpAuthApi.getOVPAuthTokenSuspend(
        pridarelEnv.envOptions.apiKey,
        pridarelEnv.envOptions.ovpClientId,
        "Bearer ${sanomaToken.value}"
    ).let { UserSession(token = it.token, refreshToken = it.refreshToken) }

    override suspend fun exchangeCodeForToken(code: String, state: String): SanomaToken {
        return ovpAuthApi.getSanomaTokens(
            pridarelEnv.envOptions.apiKey,
            pridarelEnv.envOptions.client, code, state
        ).let { response -> SanomaToken(response.accessToken, response.refreshToken) }
    }

    override suspend fun signOut() {
        ovpAuthApi.logout(pridarelEnv.envOptions.apiKey, pridarelEnv.envOptions.client)
    }
}
