/*
 * On boot, it rebuilds the SPNS engine from the stored configuration so that an instance exists
 * after a restart, then logs whether location sending is enabled. A configuration error is logged
 * and ends the handler before the location state is read.
 */
package com.zallavex.spns.client.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

abstract class SPNSBootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SPNSLog.LOG_ENABLED) {
            Log.i("SPNS", "SPNS received boot completed event. ")
        }
        val preferences: SPNSGlobalPreferences = SPNSPreferences.getInstance(context)
        try {
            val configuration = preferences.spnsConfiguration
            // The returned engine is discarded; the call is made for its side effect of creating
            // the shared instance.
            SPNS.getInstance(context.applicationContext, configuration)
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to get the SPNS engine instance.", e)
            }
            return
        }
        val isLocationSendingEnabled = preferences.isLocationSendingEnabled
        if (SPNSLog.LOG_ENABLED) {
            Log.i("SPNS", "Current state of location based push: ${if (isLocationSendingEnabled) "enabled" else "disabled"}")
        }
    }
}
