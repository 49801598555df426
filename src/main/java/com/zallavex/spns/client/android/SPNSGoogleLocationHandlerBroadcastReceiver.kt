package com.zallavex.spns.client.android

/**
 * The app's receiver for the location updates requested by SPNSPlayServicesLocationEnableTask.
 * Declared in the app's manifest.
 */
class SPNSGoogleLocationHandlerBroadcastReceiver : SPNSGoogleLocationProcessingBroadcastReceiver()
