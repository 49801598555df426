package com.zallavex.spns.client.android

/**
 * The app's statistics service: notification actions and dismissals built by
 * CustomPushNotificationBuilder are sent here. Declared in the app's manifest.
 */
class SPNSPushHandlerStatisticsIntentService : SPNSDeliveryStatisticsIntentService()
