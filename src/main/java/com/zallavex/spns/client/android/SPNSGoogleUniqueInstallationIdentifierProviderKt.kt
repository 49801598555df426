/*
 * Holds the advertising-id failure message as a file-private constant.
 */
@file:JvmName("SPNSGoogleUniqueInstallationIdentifierProviderKt")

package com.zallavex.spns.client.android

private const val ERROR_MESSAGE: String = "Failed to get advertising id."
