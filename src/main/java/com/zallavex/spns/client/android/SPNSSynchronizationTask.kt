/*
 * Runs one background pass that registers with the cloud messaging client and then picks at most
 * one API call to send. That call is a registration call when push is enabled and the registration
 * ID changed, a synchronization call when shouldPerformSynchronization says so, and otherwise
 * whatever the subclass's getNoActionApiCall returns, possibly nothing. executeSynchronizationTask
 * runs the chosen call and, on success, stamps the last ping date that shouldPerformPing reads to
 * throttle pings. call returns the registration ID, or an empty string when the provider gave
 * none.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.text.TextUtils
import android.util.Log

public abstract class SPNSSynchronizationTask(context: Context, preferences: SPNSPreferences) : SPNSBackgroundTask<String>(context, preferences) {
    @Throws(SPNSException::class)
    override fun call(): String {
        val preferences = preferences as SPNSPreferences
        val client = SPNSCloudMessagingClient.provideClient(context, preferences)

        // Read before register() so it can be compared with the ID that register() returns.
        val oldRegistrationId = preferences.registrationId

        // Do the registration:
        val registrationId = client.register()
        // An empty ID ends the pass before any sync decision, and the caller gets an empty string
        // instead of an exception.
        if (registrationId.isEmpty()) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Empty registration ID received from provider.")
            }

            return ""
        }

        // Perform the synchronization if needed:
        val synchronizationTask = buildTaskForSynchronization(context, preferences, oldRegistrationId, registrationId)
        if (synchronizationTask != null) {
            executeSynchronizationTask(synchronizationTask, preferences)
        } else {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "No changes to synchronize")
            }
        }

        return registrationId
    }

    @Throws(SPNSException::class)
    private fun buildTaskForSynchronization(context: Context, preferences: SPNSPreferences, oldRegistrationId: String?, registrationId: String): SPNSBackgroundTask<*>? {
        // A changed ID takes precedence over every other check; with push disabled, a changed ID
        // falls through to the normal sync decision.
        if (preferences.isPushEnabled && registrationId != oldRegistrationId) {
            if (SPNSLog.LOG_ENABLED) {
                Log.i("SPNS", "A new registration ID has been received")
            }

            if (TextUtils.isEmpty(registrationId)) {
                throw SPNSException("Invalid new registration id.")
            }

            return SPNSRegistrationApiCall(context, preferences)
        } else if (shouldPerformSynchronization(preferences)) {
            return getSynchronizationApiCall(context, preferences)
        } else {
            return getNoActionApiCall(context, preferences)
        }
    }

    @Throws(SPNSCommunicationException::class)
    private fun executeSynchronizationTask(task: SPNSBackgroundTask<*>, preferences: SPNSPreferences) {
        val taskName = task.name
        if (SPNSLog.LOG_ENABLED) {
            val message = String.format("Synchronizing data: %s", taskName)
            Log.d("SPNS", message)
        }

        try {
            // Send the request:
            task.call()

            // Reached only when the call returns without throwing, so a failed sync leaves the
            // last ping date unchanged and a later ping is not held back.
            preferences.setLastPingDate()

            if (SPNSLog.LOG_ENABLED) {
                val message = String.format("Synchronization performed successfully: %s", taskName)
                Log.d("SPNS", message)
            }
        } catch (e: SPNSException) {
            if (SPNSLog.LOG_ENABLED) {
                val message = String.format("Synchronization failed: %s", taskName)
                Log.e("SPNS", message)
            }

            throw e
        } catch (e: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                val message = String.format("Synchronization failed: %s", taskName)
                Log.e("SPNS", message)
            }

            if (e is SPNSException) {
                throw e
            }

            throw SPNSException("Failed to perform SPNS background task", e)
        }
    }

    /**
     * Subclasses supply the call used when neither a new registration nor a sync is needed; null
     * means nothing is sent.
     */
    abstract fun getNoActionApiCall(context: Context, preferences: SPNSPreferences): SPNSApiCall<*>?

    fun getSynchronizationApiCall(context: Context, preferences: SPNSPreferences): SPNSRegistrationApiCall {
        return SPNSRegistrationApiCall(context, preferences)
    }

    /**
     * Synchronized on this task instance. With no recorded ping date, 0 is used, so the elapsed
     * time is huge and a ping is allowed; otherwise a ping is allowed once the inhibit interval
     * has fully elapsed (>=).
     */
    @Synchronized
    fun shouldPerformPing(): Boolean {
        val preferences = preferences as SPNSPreferences
        val lastPingDate = preferences.lastPingDate

        val lastPingDateMilliseconds = lastPingDate?.getTime() ?: 0L

        return System.currentTimeMillis() - lastPingDateMilliseconds >= PING_INHIBIT_INTERVAL_MILLISECONDS
    }

    /**
     * Checks run in order and the first match decides. App upgrade, missing device secret, changed
     * installation identifier, dirty data, no full sync yet and missing encryption key all force a
     * sync even right after a receive; the receive window only blocks the periodic full sync.
     */
    open fun shouldPerformSynchronization(preferences: SPNSPreferences): Boolean {
        val appVersion = preferences.appVersion
        val currentAppVerion = SPNSCommonUtility.getAppVersionCode(context)

        // True only when the installed version code is higher than the stored one, e.g. stored 12
        // and installed 13.
        if (currentAppVerion > appVersion) {
            return true
        }

        // Device secret
        val deviceSecret = preferences.deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            return true
        }

        // Get unique installation ID
        val advertisingId = preferences.advertisingId

        var uniqueInstallationIdentifier: String? = null
        // A configuration failure leaves the identifier null, which is treated as no change rather
        // than as a reason to sync.
        try {
            val cloudMessagingClient = SPNSCloudMessagingClient.provideClient(context, preferences)
            uniqueInstallationIdentifier = cloudMessagingClient.uniqueInstallationIdentifierProvider.getIdentifier(context)
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Unique installation identifier is not available.", e)
            }
        }

        // A current identifier that differs from the stored advertisingId triggers a sync; a null
        // identifier never does.
        if (uniqueInstallationIdentifier != null && uniqueInstallationIdentifier != advertisingId) {
            return true
        }

        // Test if data has been updated and needs to be saved
        if (preferences.hasDirtyData()) {
            return true
        }

        // A missing full-sync date means no full sync has happened yet, so a sync is required.
        val lastFullSyncDate = preferences.lastFullSyncDate ?: return true

        if (SPNSEngineUtility.isEncryptionEnabled(context)) {
            val key = preferences.getString("encryptionPublicKey", null)
            if (key == null || key.isEmpty()) {
                return true
            }
        }

        // Test that the full sync has not been synced recently due to a receive
        val lastReceiveDate = preferences.lastReceiveDate
        val currentDate = System.currentTimeMillis()

        // Inside the inhibit window after a receive, the periodic sync is skipped: with a window
        // W, a receive W/2 ago returns false even if the last full sync is long past.
        if (lastReceiveDate != null && currentDate - lastReceiveDate.getTime() <= FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS) {
            return false
        }

        var timeSinceLastFullSync = currentDate - lastFullSyncDate.getTime()

        // The periodic sync needs push enabled and strictly more than the full-sync interval
        // elapsed; with push disabled this returns false.
        return preferences.isPushEnabled && timeSinceLastFullSync > FULL_SYNC_INTERVAL_MILLISECONDS
    }

    companion object {
        private val FULL_SYNC_INTERVAL_MILLISECONDS = SPNSConstants.FULL_SYNC_INTERVAL_MILLISECONDS
        private val FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS = SPNSConstants.FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS

        private val PING_INHIBIT_INTERVAL_MILLISECONDS = SPNSConstants.PING_INHIBIT_INTERVAL_MILLISECONDS
    }
}
