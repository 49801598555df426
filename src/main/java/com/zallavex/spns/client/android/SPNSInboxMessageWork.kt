/*
 * Starts an inbox download through SPNSInboxManagerEngine only when the stored inbox age allows
 * it.
 */
package com.zallavex.spns.client.android

import android.content.Context

/**
 * Class for running actual download work
 */

class SPNSInboxMessageWork(private val context: Context) {
    fun execute(updateIfNotAvailable: Boolean) {
        val inboxAge = SPNSInboxPreferences.getInstance(context).lastInboxUpdateAge
        // With no recorded update time, the download is skipped unless updateIfNotAvailable is
        // true; SPNSInboxMessageWorker passes false.
        if (inboxAge == null && !updateIfNotAvailable) {
            return
        }

        if (inboxAge != null && inboxAge < SPNSConstants.INBOX_MESSAGE_UPDATE_AGE) {
            return
        }

        SPNSInboxManagerEngine.getInstance(context).downloadInbox()
    }
}
