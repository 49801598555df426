/*
 * Rewrites responses to SSO login-init requests so the redirect target arrives in a Redirect-Url
 * header instead of Location. Other responses pass through untouched.
 */
package app.network2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * For SSO login requests, moves the `Location` response header to `Redirect-Url`.
 */
internal object SsoRedirectInterceptor : (Interceptor.Chain) -> Response {
    override fun invoke(chain: Interceptor.Chain): Response {
        val response =
            chain.proceed(request = chain.request())

        // This is a substring test on the encoded path, so longer paths that contain it also
        // match.
        return if (chain.request().url.encodedPath.contains("/v2/sso/init/login")) {
            val locationHeader = response.headers["Location"]

            response.newBuilder()
                .removeHeader("Location")
                .addHeader("Redirect-Url", locationHeader.toString())
                .build()
        } else {
            response
        }
    }
}
