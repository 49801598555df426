/*
 * Exchanges refresh tokens with the OVP auth API for new sessions and exposes the results as
 * RxJava Singles through rxSingle. refreshSessions runs a two-step chain: it refreshes the Sanoma
 * token, then trades that token's authorization header for an OVP session. Any throwable in either
 * step is logged and mapped through toAuthError, so it is not emitted as a Single error.
 * refreshOVPAuthToken refreshes only the OVP session and lets failures reach the subscriber's
 * onError. Config values are read from envOptions at call time rather than cached.
 */
package app.auth

import app.error.toAuthError
import app.podcast.ClientConfig
import app.session.UserSession
import auth.model.AuthenticationResult
import auth.model.ResultCode
import auth.model.SanomaToken
import auth2.AuthenticationHelperHolder
import fi.telbetra.network.ovpauth.OVPAuthApi
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber

/**
 * Tenant, platform and operator for every OVP call are read from pridarelEnv.envOptions on each
 * call.
 */
class AuthenticationRepository(
    private val ovpAuthApi: OVPAuthApi,
    private val pridarelEnv: ClientConfig,
    private val reAuthenticationProvider: AuthenticationHelperHolder
) {

    private suspend fun getOVPSessionFromOVP(bearerToken: String): UserSession {
        // apiKey is sent as apiKey and ovpClientId as consumerService. bearerToken is forwarded
        // unchanged, so the caller must pass the complete header value.
        val tenant = pridarelEnv.envOptions.apiKey
        val platform = pridarelEnv.envOptions.ovpClientId
        val tokenData = ovpAuthApi.getOVPAuthToken(
            apiKey = tenant,
            consumerService = platform,
            authorization = bearerToken
        )

        // Only the token and refreshToken of the response are kept.
        return UserSession(tokenData.token, tokenData.refreshToken)
    }

    private suspend fun refreshSanomaToken(sanomaRefreshTokenValue: String): SanomaToken {
        // The Sanoma refresh identifies the caller with envOptions.client, not ovpClientId.
        val operator = pridarelEnv.envOptions.client
        val tenantId = pridarelEnv.envOptions.apiKey
        val tokenData = ovpAuthApi.refreshSanomaToken(
            apiKey = tenantId,
            client = operator,
            refreshToken = sanomaRefreshTokenValue
        )

        return SanomaToken(tokenData.accessToken, tokenData.refreshToken)
    }

    /**
     * Refresh both Sanoma and OVP sessions.
     */
    private suspend fun refreshSessionsSuspend(
        sanomaRefreshTokenValue: String
    ): AuthenticationResult {
        // The order is required because the OVP request needs the refreshed Sanoma header. If the
        // Sanoma refresh throws, no OVP call is made.
        return try {
            // Refresh Sanoma token
            val sanomaToken = refreshSanomaToken(sanomaRefreshTokenValue)
            // Get corresponding new OVP session based on refreshed Sanoma session
            val ovpSession = getOVPSessionFromOVP(sanomaToken.authorizationHeader)
            AuthenticationResult(
                resultCode = ResultCode.SUCCESS,
                sanomaToken = sanomaToken,
                ovpAuthToken = ovpSession
            )
        } catch (e: Throwable) {
            Timber.e(e, "Refreshing sanoma token failed.")

            // The failure comes back as a value, so subscribers of refreshSessions get onSuccess
            // with an error result code instead of onError.
            toAuthError(e)
        }
    }

    fun refreshSessions(sanomaRefreshTokenValue: String): Single<AuthenticationResult> {
        // The block runs again on each subscription, so every subscribe makes fresh network calls.
        return rxSingle {
            refreshSessionsSuspend(
                sanomaRefreshTokenValue = sanomaRefreshTokenValue
            )
        }
    }

    /**
     * Refresh OVP session.
     */
    fun refreshOVPAuthToken(
        ovpRefreshToken: String
    ): Single<UserSession> {
        return rxSingle {
            // Unlike getOVPSessionFromOVP, this call adds the "Bearer " prefix itself, so callers
            // pass the raw refresh token. There is no catch here, so API errors fail the Single.
            val tokenData = ovpAuthApi.refreshOVPAuthToken(
                apiKey = pridarelEnv.envOptions.apiKey,
                consumerService = pridarelEnv.envOptions.ovpClientId,
                authorization = "Bearer $ovpRefreshToken"
            )

            UserSession(tokenData.token, tokenData.refreshToken)
        }
    }
}
