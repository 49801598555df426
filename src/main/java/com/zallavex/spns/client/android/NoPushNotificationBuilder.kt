/*
 * Push notification builder that produces nothing: every build method returns null and every
 * message gets id 0, so no notification, channel or group is built or registered.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

open class NoPushNotificationBuilder : PushNotificationBuilder {
    override fun getNextId(message: SPNSMessage): Int {
        // Constant id 0 for every message, whatever its request id.
        return 0
    }

    override fun buildNotification(
        context: Context,
        message: SPNSMessage
    ): Notification? {
        return null
    }

    override fun buildNotificationChannel(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannel? {
        return null
    }

    override fun buildNotificationChannelGroup(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannelGroup? {
        return null
    }
}
