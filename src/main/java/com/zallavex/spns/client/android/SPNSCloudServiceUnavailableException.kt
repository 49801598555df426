package com.zallavex.spns.client.android

/**
 * Cloud services API is not available on the device
 */
class SPNSCloudServiceUnavailableException(errorMessage: String) : SPNSCloudMessagingException(errorMessage) {}
