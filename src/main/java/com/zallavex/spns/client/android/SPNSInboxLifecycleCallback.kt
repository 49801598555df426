/*
 * Ties inbox refreshing to activity visibility. Starting an activity enqueues a periodic worker,
 * resuming runs one update at once, and stopping cancels every job with the shared tag.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

internal class SPNSInboxLifecycleCallback : SPNSLifecycleCallback() {

    override fun onActivityStarted(activity: Activity) {
        // The repeat is 15 in the unit from SPNSConstants, and each start enqueues a new request
        // rather than replacing an existing one.
        val updateRequest = PeriodicWorkRequestBuilder<SPNSInboxMessageWorker>(
            15, SPNSConstants.INBOX_MESSAGE_UPDATE_REPEAT_INTERVAL_TIME_UNIT
        )
            .addTag("SPNS-Inbox-Message-Work")
            .build()
        WorkManager.getInstance(activity).enqueue(updateRequest)
    }

    override fun onActivityResumed(activity: Activity) {
        SPNSInboxMessageWork(activity).execute(true)
    }

    override fun onActivityStopped(activity: Activity) {
        WorkManager.getInstance(activity).cancelAllWorkByTag("SPNS-Inbox-Message-Work")
    }
}
