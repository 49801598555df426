/*
 * Starts and completes login against the account backend. The two URI builders read backend URLs
 * and API options from env and are independent of each other. loginSSO exchanges the returned code
 * and state for a token, generateAccount loads the user and stores an AuthenticationStatus in
 * env.account, and only then is the login tracked.
 */
package app.auth4

import app.auth3.AuthApi
import app.podcast.ClientConfig
import auth.LoginTracker
import auth.LoginType
import auth.model.AuthenticationStatus
import auth.model.SanomaToken as AuthToken
import auth.social.SocialProvider
import android.net.Uri
import timber.log.Timber

class SacuUseCases(
    private val sacuAuthRepository: AuthApi,
    private val env: ClientConfig,

    ) {
    /**
     * The status is assigned only after loadUser returns, so if it throws, the previous account
     * status stays and the exception reaches the caller.
     */
    private suspend fun generateAccount(authToken : AuthToken) {
            Timber.d("Acme token received")
            val userSession = sacuAuthRepository.loadUser(authToken)
            Timber.d("Generating account: $userSession")

            val account =
                AuthenticationStatus(
                    authToken,
                    userSession,
                    userSession.fullName,
                    userSession.userId,
                    userSession.email
                )

            env.account.authenticationStatus = account
    }

    fun buildExternalLoginUri(type: SocialProvider, accessToken: String, loginQueryParams: List<Pair<String, String>>?): Uri {
        val uriBuilder =
            Uri
                .parse(
                    env.backendProfile.sanomaAccountUrl,
                ).buildUpon()
                .appendPath(type.value)
                .appendPath("kirjaudu-ulkoinen")
                .appendQueryParameter("externalSocialAccessToken", accessToken)
        // Null adds nothing; each pair is appended after the token parameter in list order, so a
        // repeated key appears twice in the query.
        loginQueryParams?.forEach {
            uriBuilder.appendQueryParameter(it.first, it.second)
        }

        val uri = uriBuilder.build()

        return uri
    }

    /**
     * path() replaces any path already in ovpAuthApiUrl instead of appending to it.
     */
    fun buildSsoLoginUri(): Uri {
        val uri= Uri.parse(env.backendProfile.ovpAuthApiUrl)
            .buildUpon()
            .path("v2/sso/init/login")
            .appendQueryParameter("apiKey", env.envOptions.apiKey)
            .appendQueryParameter("client", env.envOptions.client)
            .appendQueryParameter("widget", "true")
            .appendQueryParameter("layouts", "hideCancelIcon")
            .appendQueryParameter("socialAuthMode", "external")
            .build()
        return uri
    }

    suspend fun loginSSO(code: String, state: String) {
       val token = sacuAuthRepository.exchangeCodeForToken(code, state)
        generateAccount(token)
        LoginTracker.loginDone(LoginType.SSO)

    }

    }
