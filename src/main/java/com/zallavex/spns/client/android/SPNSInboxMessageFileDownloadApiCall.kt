/*
 * Runs as a background task that downloads an inbox item's ZIP file and unpacks it into a folder
 * named after the item's requestId under the app's private files directory. call requires a zipUrl
 * and opens a GET connection through setupConnection. It accepts only HTTP 200 through
 * validateResponseCode, then passes the open connection to SPNSIOUtil.unpackZip. IOExceptions from
 * setup and download are rethrown as SPNSCommunicationException. Once the connection exists it is
 * disconnected on every outcome. The task produces no value.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * The SPNSInboxMessageFileDownloadApiCall class represents the API call to
 * download files from an inbox message.
 */
internal class SPNSInboxMessageFileDownloadApiCall(
    context: Context,
    preferences: SPNSGlobalPreferences,
    private val inboxItem: SPNSInboxItem
): SPNSBackgroundTask<Void?>(context, preferences) {

    @Throws(SPNSCommunicationException::class)
    override fun call(): Void? {
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format("Performing the %s API call", name))
        }
        // A missing URL fails before any network work is done.
        val zipUrl: URL = inboxItem.zipUrl
            ?: throw SPNSCommunicationException("URL not available for ZIP file.")
        val conn: HttpURLConnection
        try {
            conn = setupConnection(zipUrl)
        } catch (e: IOException) {
            throw SPNSCommunicationException("Failed to initialize HTTP connection for SPNS API call", e)
        }
        try {
            validateResponseCode(conn)
            // For example, requestId 42 gives the output path filesDir/42.
            val dir = inboxItem.requestId.toString()
            val outputDir = context.filesDir.toString() + File.separator + dir
            SPNSIOUtil.unpackZip(inboxItem.requestId, conn, outputDir)
        } catch (e: IOException) {
            throw SPNSCommunicationException("Error while performing SPNS API call.", e)
        } finally {
            // Runs after both a successful unpack and a thrown exception, so the connection is
            // released either way.
            conn.disconnect()
        }
        return null
    }

    @Throws(IOException::class)
    private fun setupConnection(url: URL): HttpURLConnection {
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format("Setting up HTTP connection for the SPNS API request at %s", url))
        }
        val conn: HttpURLConnection
        try {
            // openConnection does not send anything yet; the request goes out when
            // validateResponseCode reads responseCode.
            conn = url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to open connection for the SPNS API request", e)
            }
            throw e
        }
        conn.requestMethod = "GET"
        // HttpURLConnection follows redirects only within the same protocol, so it will not follow
        // a hop from http to https.
        conn.instanceFollowRedirects = true
        conn.useCaches = false
        return conn
    }

    @Throws(SPNSCommunicationException::class, IOException::class)
    private fun validateResponseCode(conn: HttpURLConnection) {
        // Reading responseCode performs the request. An IOException here reaches call and is
        // wrapped there.
        val responseCode = conn.responseCode
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode))
        }
        // Only exactly 200 passes, so other 2xx codes such as 204 are rejected too.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw SPNSCommunicationException(String.format(Locale.ROOT, "Invalid HTTP response code: %d", responseCode))
        }
    }

    /**
     * Used in the log line at the start of call.
     */
    override val name: String
        get() = "Inbox message file downloader"
}
