package com.alrivik.syvolix.push

import com.zallavex.spns.client.android.SPNSGoogleNotificationProcessingService

/**
 * The app's Firebase messaging service: hands received push messages and new tokens to SPNS.
 * Declared in the manifest for com.google.firebase.MESSAGING_EVENT.
 */
class SyvolixPushMessagingService : SPNSGoogleNotificationProcessingService()
