package web

import com.google.accompanist.web.AccompanistWebViewClient

/**
 * The base of the app's web view clients; as an AccompanistWebViewClient it keeps the Compose
 * WebView state (loading, page title, errors) up to date.
 */
open class BaseWebViewClient : AccompanistWebViewClient()
