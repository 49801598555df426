/*
 * Shows an inbox item in a WebView. It prefers an unpacked local copy in the app files directory,
 * named by the request id, and falls back to the item's extracted URL. Loading first reports an
 * OPENED delivery statistic and then picks the path. Link navigation goes first to an optional
 * action listener; if the listener declines, the default WebViewClient result applies.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Helper class for loading inbox message contents to webview
 */

class SPNSInboxWebView : WebView {
    private var spnsInboxWebViewActionListener: SPNSInboxWebViewActionListener? = null

    /**
     * Helper interface for handling url loading in the webview instead of a browser.
     */
    interface SPNSInboxWebViewActionListener {
        fun handleUrl(view: WebView?, url: String?): Boolean
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }

    private fun setup(context: Context) {
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val spnsInboxWebViewActionListener = spnsInboxWebViewActionListener
                // Returns true, keeping the navigation out of the WebView, when the listener
                // handles the URL; otherwise the base WebViewClient result applies, which is
                // false, so the WebView loads the link itself.
                return spnsInboxWebViewActionListener != null && spnsInboxWebViewActionListener.handleUrl(
                    view, request.url.toString()
                ) ||
                        super.shouldOverrideUrlLoading(view, request)
            }

            // Platform versions without the request-based callback call this String overload, so
            // both routes go through the same listener.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val spnsInboxWebViewActionListener = spnsInboxWebViewActionListener
                return spnsInboxWebViewActionListener != null && spnsInboxWebViewActionListener.handleUrl(
                    view,
                    url
                ) ||
                        super.shouldOverrideUrlLoading(view, url)
            }
        }
        webChromeClient = WebChromeClient()
    }

    fun setSpnsInboxWebViewActionListener(
        spnsInboxWebViewActionListener: SPNSInboxWebViewActionListener?
    ) {
        this.spnsInboxWebViewActionListener = spnsInboxWebViewActionListener
    }

    fun load(inboxItem: SPNSInboxItem) {
        // The statistic is sent before the path is chosen, so it goes out even when nothing ends
        // up loading.
        SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
            context,
            SPNSInboxPreferences.getInstance(context),
            inboxItem.requestId,
            SPNSDeliveryStatisticsEvent.OPENED
        )

        val path: String = if (isZipAvailable(inboxItem)) {
            "file://${context.filesDir}${File.separator}${inboxItem.requestId}${File.separator}index.html"
        } else {
            if (inboxItem.extractedUrl == null) {
                Log.e(
                    "SPNS",
                    "Failed to load URL into browser"
                )
                return
            }
            "${inboxItem.extractedUrl}"
        }
        loadUrl(path)
    }

    private fun isZipAvailable(inboxItem: SPNSInboxItem) : Boolean {
        val fileList = context.fileList()
        // Checks only for a top-level entry in filesDir named exactly as the request id; it does
        // not confirm that index.html exists inside it.
        return fileList.toList().contains("${inboxItem.requestId}")
    }
}
