/*
 * Error messages that SPNSApiCall wraps in SPNSCommunicationException when URL or connection setup
 * fails.
 */
@file:JvmName("SPNSApiCallKt")

package com.zallavex.spns.client.android

internal const val URL_INIT_ERROR = "Failed to initialize URL for HTTP connection"

internal const val CONNECTION_INIT_ERROR = "Failed to initialize HTTP connection for SPNS API call"
