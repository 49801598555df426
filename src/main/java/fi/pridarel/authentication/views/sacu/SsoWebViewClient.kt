package fi.pridarel.authentication.views.sacu

import android.net.Uri
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import logging.Log2
import web.BaseWebViewClient
import app.auth.webview.onUnhandledAuthRequest

class SsoWebViewClient(
    private val onAuthorizedListener: (Uri) -> Unit, // Called with the URI once login is authorized
    private val onCanceledListener: () -> Unit, // Called when login is cancelled
    private val saveLoginQueryParams: (List<Pair<String, String>>) -> Unit // Called with the login page's query parameters
) : BaseWebViewClient() {

    init {
        Log2.logger.debug("SSO New client")
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        Log2.logger.debug("SSO onReceivedHttpAuthRequest")
        onUnhandledAuthRequest(handler!!)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The query is left out so that authorization codes do not end up in the log
        Log2.logger.debug("SSO Should override: ${request?.url?.buildUpon()?.clearQuery()?.build()}")

        // A request without a URL gets the default handling.
        val uri: Uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)

        // about: URIs get the default handling
        if (uri.scheme == "about") {
            return super.shouldOverrideUrlLoading(view, request)
        }

        when {
            // A path containing "cancel" ends the login as cancelled
            uri.path?.contains("cancel") == true -> {
                Log2.logger.debug("Login cancelled.")
                onCanceledListener()
                return true // Override the URL loading
            }

            uri.path?.contains("authorized") == true -> {
                Log2.logger.debug("On authorized.")
                onAuthorizedListener(uri)
                return true // Override the URL loading
            }
            // The page still loads after its query parameters are saved, because nothing returns
            // true here.
            uri.lastPathSegment == "kirjaudu" -> {
                Log2.logger.debug("Getting query parameter names ${uri.queryParameterNames}")

                val keys = uri.queryParameterNames
                val params: MutableList<Pair<String, String>> = ArrayList()

                for (key in keys) {
                    // getQueryParameter gives only the first value of a repeated key, and keys
                    // with no value are skipped.
                    val value = uri.getQueryParameter(key)
                    if (value != null) {
                        params.add(Pair(key, value))
                    }
                }

                saveLoginQueryParams(params)
            }
        }

        // Every other URL loads normally.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
