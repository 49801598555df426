/*
 * OkHttp interceptor that adds the session token as a "token" query parameter to requests whose
 * encoded path contains any of the configured extra keys. The token is fetched synchronously from
 * the repository on the calling network thread, so that thread waits for it. Every outgoing
 * request has the local "Is-Sample-Book" header removed, whether or not its URL was changed.
 */
package fi.pridarel.syvolix.player

import timber.log.Timber
import app.podcast.ClientConfig
import app.session.UserSession
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class SampleBookInterceptor(
    private val richieRepository: RichieRepository,
    private val pridarelEnv: ClientConfig
) : Interceptor {

    private fun isSampleBookRequest(url: HttpUrl): Boolean {
        pridarelEnv.extraKeys.forEach {
            if (url.encodedPath.contains(it)) {
                return true
            }
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url
        // A header value of "true" in any letter case keeps the URL as it is; an absent header or
        // any other value still gets the token.
        val overrideUrl = if (isSampleBookRequest(url) && chain.request().header("Is-Sample-Book")?.toBoolean() != true) {
            val userSession: UserSession = try {
                richieRepository.getReauthenticatedToken().blockingGet()
            } catch (e: Exception) {
                Timber.e(e, "Failed to get the token from richieTokenRepository")
                UserSession.empty()
            }
            // Guest sessions pass through unchanged; setQueryParameter replaces an existing token
            // parameter instead of adding a second one.
            if (!userSession.isGuest()) {
                val token = userSession.token
                val newUrl = url.newBuilder()
                    .setQueryParameter("token", token)
                    .build()
                chain.request().newBuilder().url(newUrl).build()
            } else {
                chain.request()
            }
        } else {
            chain.request()
        }
        // The marker header is only used locally and is stripped before proceeding
        return chain.proceed(overrideUrl.newBuilder().removeHeader("Is-Sample-Book").build())
    }

    companion object
}
