/*
 * Holds one private string constant, visible only inside this file.
 */
@file:JvmName("SPNSGoogleCloudMessagingClientKt")

package com.zallavex.spns.client.android

private const val FCM_APP_NAME: String = "SPNS-Push-Notification-Instance"
