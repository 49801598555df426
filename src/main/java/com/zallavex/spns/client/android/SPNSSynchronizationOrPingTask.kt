/*
 * Base synchronization task whose fallback, when no sync is needed, is a ping, sent only with push
 * enabled and only once the ping inhibit interval has passed since the last recorded ping;
 * otherwise nothing is sent.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log

class SPNSSynchronizationOrPingTask(context: Context, preferences: SPNSPreferences) : SPNSSynchronizationTask(context, preferences) {

    override val name = "Ping or synchronization due to unsaved data"

    public override fun getNoActionApiCall(context: Context, preferences: SPNSPreferences): SPNSApiCall<*>? {
        if (preferences.isPushEnabled) {
            if (shouldPerformPing()) {
                return SPNSPingApiCall(context, preferences)
            }

            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Skipping ping: it has been performed recently")
            }
        }

        return null
    }
}
