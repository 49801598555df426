package auth.repository

import app.auth3.AuthApi
import app.podcast.ClientConfig
import app.session.UserSession
import auth.model.SanomaToken
import fi.telbetra.network.ovpauth.OVPAuthApi

/**
 * Every call sends envOptions.authServiceUrl; token exchange uses ovpClientId, while sign-in and
 * sign-out use accountClientId.
 */
class SacuAuthRepository(
    private val ovpAuthApi: OVPAuthApi,
    private val pridarelEnv: ClientConfig
) : AuthApi {
    /**
     * The OVP token is stored in userId and its refresh token in fullName; AuthenticationResult
     * reads them back from those fields.
     */
    override suspend fun getOVPAuthToken(sanomaToken: SanomaToken): UserSession = ovpAuthApi.getOVPAuthTokenSuspend(
        pridarelEnv.envOptions.authServiceUrl,
        pridarelEnv.envOptions.ovpClientId,
        "Bearer ${sanomaToken.value}"
    ).let { UserSession(userId = it.token, fullName = it.refreshToken) }

    override suspend fun getSanomaToken(code: String, state: String): SanomaToken {
        return ovpAuthApi.getSanomaTokens(
            pridarelEnv.envOptions.authServiceUrl,
            pridarelEnv.envOptions.accountClientId, code, state
        ).let { response -> SanomaToken(response.accessToken, response.refreshToken) }
    }

    override suspend fun signOut() {
        ovpAuthApi.logout(pridarelEnv.envOptions.authServiceUrl, pridarelEnv.envOptions.accountClientId)
    }
}
