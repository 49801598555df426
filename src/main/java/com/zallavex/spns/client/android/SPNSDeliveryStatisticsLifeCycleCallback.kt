/*
 * On every activity start, schedules a randomly delayed send of the pending delivery statistics,
 * replacing any send scheduled earlier.
 */
package com.zallavex.spns.client.android

import android.app.Activity

class SPNSDeliveryStatisticsLifeCycleCallback : SPNSLifecycleCallback() {
    override fun onActivityStarted(activity: Activity) {
        val applicationContext = activity.applicationContext
        val preferences = SPNSPreferences.getInstance(applicationContext)
        SPNSDeliveryStatisticsManager.scheduleDelivery(applicationContext, preferences, true)
    }
}
