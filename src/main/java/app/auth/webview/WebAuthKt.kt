package app.auth.webview

import android.webkit.HttpAuthHandler
import Eh.a_2
import fi.pridarel.authentication.views.sacu.SsoWebViewClient

/**
 * Only logs; the handler is neither proceeded nor cancelled here.
 */
internal fun SsoWebViewClient.onUnhandledAuthRequest(handler: HttpAuthHandler) {
    a_2.a.a("Auth Request not handled.")
}
