package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

/**
 * Builds the notification shown for a received [SPNSMessage]. The class is stored by name
 * ([SPNS.notificationBuilder]) and created through its no-argument constructor by
 * SPNSNotificationProcessingWorker, which asks for the id, the notification and, from API 26 on,
 * the channel group and channel before posting it.
 */
interface PushNotificationBuilder {
    /**
     * The notification id the message is posted under.
     */
    fun getNextId(message: SPNSMessage): Int

    /**
     * The notification for the message, or null when nothing is to be shown.
     */
    fun buildNotification(context: Context, message: SPNSMessage): Notification?

    /**
     * Finds or creates the channel the notification is posted on; null when there is none.
     */
    fun buildNotificationChannel(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannel?

    /**
     * Finds or creates the group of that channel; null when the channel has no group.
     */
    fun buildNotificationChannelGroup(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannelGroup?
}
