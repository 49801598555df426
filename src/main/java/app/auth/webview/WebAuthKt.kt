/*
 * Handles an HTTP auth request that the SSO web view client leaves unanswered by only logging it
 * at debug level.
 */
package app.auth.webview

import android.webkit.HttpAuthHandler
import timber.log.Timber
import fi.pridarel.authentication.views.sacu.SsoWebViewClient

internal fun SsoWebViewClient.onUnhandledAuthRequest(handler: HttpAuthHandler) {
    Timber.d("Auth Request not handled.")
}
