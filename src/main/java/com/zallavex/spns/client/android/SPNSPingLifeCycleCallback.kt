/*
 * Pings on every activity start. A configuration error from SPNS.getInstance or ping is logged and
 * swallowed, so the activity still starts.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.util.Log

class SPNSPingLifeCycleCallback : SPNSLifecycleCallback() {
    override fun onActivityStarted(activity: Activity) {
        try {
            val spns: SPNS = SPNS.getInstance(activity)
            spns.ping()
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to call scheduled ping task", e)
            }
        }
    }
}
