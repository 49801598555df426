/*
 * Downloads the inbox, reports a RECEIVED delivery event for every returned message, and fetches
 * the zip content of messages marked retain. The list from the API call is returned unchanged,
 * including null for an empty response body.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.io.IOException

internal class SPNSDownloadInboxTask(context: Context, preferences: SPNSInboxPreferences): SPNSBackgroundTask<List<SPNSInboxItem>?>(context, preferences) {

    override val name: String get() {
        return "Download inbox messages"
    }

    @Throws(SPNSCommunicationException::class)
    override fun call(): List<SPNSInboxItem>? {
        val inboxItems = SPNSDownloadInboxApiCall(context, preferences).call()
        if(!inboxItems.isNullOrEmpty()) {
            inboxItems.forEach {
                // Send delivery statistics for each message
                SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                    context, preferences,
                    it.requestId, SPNSDeliveryStatisticsEvent.RECEIVED
                )

                if(it.isRetain) {
                    // Download zips for items that have retain = true
                    try {
                        // IO and configuration errors from one zip download are only logged, so
                        // the loop moves on to the next item. A SPNSCommunicationException is not
                        // caught here and ends the whole task.
                        downloadZipForItem(it)
                    } catch (e: IOException) {
                        if(SPNSLog.LOG_ENABLED) {
                            Log.e("SPNS", "Failed to download file.", e)
                        }
                    } catch (e: SPNSConfigurationException) {
                        if(SPNSLog.LOG_ENABLED) {
                            Log.e("SPNS", "Failed to download file.", e)
                        }
                    }
                }
            }
        }
        return inboxItems
    }

    @Throws(SPNSCommunicationException::class)
    private fun downloadZipForItem(inboxItem: SPNSInboxItem) {
        // Items without HTML content have nothing to download and are only logged.
        if(!inboxItem.hasHtmlContent()) {
            if(SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "There is no zip file for inbox item: ${inboxItem.requestId}")
            }
        } else {
            val apiCall = SPNSInboxMessageFileDownloadApiCall(context, preferences, inboxItem)
            apiCall.call()
        }
    }

}
