/*
 * Sends stored pending delivery statuses to the server and prunes the stored list. Statuses older
 * than the expiry limit are dropped rather than sent, and the rest go out in one API call. On
 * success the whole pending list read at the start is removed. On a communication failure, each
 * unsent status is tagged with the HTTP code and error message, only the expired ones are removed,
 * and the exception is rethrown.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit

internal class SPNSDeliveryStatisticsSynchronizationTask(context: Context, preferences: SPNSGlobalPreferences): SPNSBackgroundTask<Void?>(context, preferences) {

    companion object {
        private const val KEY_EXTRA_DETAIL_STATUS = "status"
        private const val KEY_EXTRA_DETAIL_ERROR = "error"
    }

    override val name: String get() {
        return "Delivery statistics synchronization"
    }

    @Throws(SPNSCommunicationException::class)
    override fun call(): Void? {
        val allStatuses = preferences.pendingDeliveryStatuses
        // Only synchronize items that are not older than specific time.
        val nonExpiredStatuses = getNonExpiredStatuses(allStatuses)

        if(nonExpiredStatuses.isNotEmpty()) {
            // Sync statuses
            if(SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Number of pending statistics: ${nonExpiredStatuses.size}")
            }
            val apiCall = SPNSDeliveryStatisticsSynchronizationApiCall(context, preferences, nonExpiredStatuses)
            try {
                // Removes allStatuses, not just the sent ones, so expired entries are cleared in
                // the same step.
                apiCall.call()
                // POST to api was success, remove synced items from pending list
                preferences.removePendingDeliveryStatuses(allStatuses)
            } catch (exception: SPNSCommunicationException) {
                if(SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", "Failed to synchronize pending delivery statuses.", exception)
                }
                // Update non-synchronized items with response code or error, and drop the expired ones
                updateNonExpiredStatusesWithError(preferences, nonExpiredStatuses, exception)
                // Sizes differ only when some entries expired. Removing the non-expired ones from
                // allStatuses leaves just the expired ones to delete, so the unsent statuses stay
                // stored for a later run.
                if(nonExpiredStatuses.size != allStatuses.size) {
                    allStatuses.removeAll(nonExpiredStatuses)
                    preferences.removePendingDeliveryStatuses(allStatuses)
                }
                // Rethrown after the cleanup so the caller still sees the failure.
                throw exception
            }
        } else {
            if(SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "There is no pending delivery statistics. No need to synchronize them.")
            }
            if(allStatuses.isNotEmpty()) {
                // All statuses are expired. Remove items from pending statuses.
                preferences.removePendingDeliveryStatuses(allStatuses)
            }
        }
        return null
    }

    private fun getNonExpiredStatuses(statuses: MutableList<SPNSDeliveryStatisticsStatus>): List<SPNSDeliveryStatisticsStatus> {
        val filteredList = mutableListOf<SPNSDeliveryStatisticsStatus>()
        statuses.forEach {
            if(isValid(it)) {
                filteredList.add(it)
            }
        }
        return filteredList
    }

    private fun isValid(status: SPNSDeliveryStatisticsStatus): Boolean {
        // Timestamps are compared in seconds: with now at 1000 s and a timestamp of 400 s, 600
        // seconds have passed, and the status is kept only if 600 does not exceed the expiration
        // constant.
        val timePassed = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - status.timestamp
        return timePassed <= SPNSConstants.PENDING_DELIVERY_STATISTICS_EXPIRATION_TIME
    }

    /**
     * Only statuses with no details at all are tagged, so the code and message of the first
     * failure are kept across later failed attempts. For example, a 500 response adds status "500"
     * plus the message as error, and the list is saved only if something was added.
     */
    private fun updateNonExpiredStatusesWithError(preferences: SPNSGlobalPreferences, nonExpiredStatuses: List<SPNSDeliveryStatisticsStatus>, exception: SPNSCommunicationException) {
        var shouldUpdate = false
        nonExpiredStatuses.forEach() {
            if(!it.hasExtraDetails()) {
                // Update extra details if not set already
                val responseCode = exception.responseCode
                if(responseCode != null) {
                    // Set http status code value
                    shouldUpdate = shouldUpdate or it.addExtraDetailIfNotExist(KEY_EXTRA_DETAIL_STATUS, responseCode.toString())
                }
                val message = exception.message
                if(!message.isNullOrEmpty() && !it.hasExtraDetail(KEY_EXTRA_DETAIL_ERROR)) {
                    // Set error details
                    shouldUpdate = shouldUpdate or it.addExtraDetailIfNotExist(KEY_EXTRA_DETAIL_ERROR, message)
                }
            }
        }
        if(shouldUpdate) {
            // Some item was updated -> save to sharedpreferences
            preferences.updatePendingDeliveryStatuses(nonExpiredStatuses)
        }
    }

}
