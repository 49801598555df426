/*
 * Hands notification building to a builder that a subclass chooses on the first buildNotification
 * call, then reuses that builder for every later call.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.content.Context

abstract class SPNSDelegatingPushNotificationBuilder : PushNotificationBuilder {
    private var cachedBuilder: PushNotificationBuilder? = null

    protected abstract fun getNotificationBuilder(context: Context, message: SPNSMessage): PushNotificationBuilder

    @Synchronized
    private fun getCachedBuilder(): PushNotificationBuilder {
        // Until a notification has been built, a fresh NoPushNotificationBuilder is returned, so
        // calling getNextId first does not create the cached builder.
        return cachedBuilder ?: NoPushNotificationBuilder()
    }

    @Synchronized
    private fun getCachedBuilder(context: Context, message: SPNSMessage): PushNotificationBuilder {
        if (cachedBuilder == null) {
            // Only the first message is used to choose the builder.
            cachedBuilder = getNotificationBuilder(context, message)
        }

        return getCachedBuilder()
    }

    override fun getNextId(message: SPNSMessage): Int {
        return getCachedBuilder().getNextId(message)
    }

    override fun buildNotification(context: Context, message: SPNSMessage): Notification? {
        return getCachedBuilder(context, message).buildNotification(context, message)
    }
}
