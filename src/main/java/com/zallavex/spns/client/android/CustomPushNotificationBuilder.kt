/*
 * Turns an SPNSMessage into an Android notification, its channel and its channel group, asking
 * subclass hooks for every setting and applying only the values they supply. The public
 * buildNotification first collects all hook results and then passes them to a private builder that
 * fills a NotificationCompat.Builder, skipping null or empty values. When the message carries a
 * request id, taps on the body and on actions and dismissals are routed through SPNSProxyActivity
 * or SPNSPushHandlerStatisticsIntentService, which receive the request id and the app's own
 * PendingIntent as extras. Channel and group creation return what the NotificationManager already
 * holds under that id and only register new ones. A RuntimeException from any hook makes the
 * public method log an optional warning and return null.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

/**
 * Subclasses answer one question per hook; a null from a nullable hook leaves that setting at the
 * platform or NotificationCompat default.
 */
abstract class CustomPushNotificationBuilder : PushNotificationBuilder {
    override fun getNextId(message: SPNSMessage): Int {
        // Only the low 32 bits of the request id survive toInt, so 7L gives 7 and 4294967303L
        // (2^32 + 7) also gives 7; without a request id the message's hashCode is used.
        return message.requestId?.toInt() ?: message.hashCode()
    }

    override fun buildNotification(
        context: Context,
        message: SPNSMessage
    ): Notification? {
        // The request id is later attached to the proxy, action and delete intents, while the hash
        // code becomes the request code of the content PendingIntent.
        val requestId = message.requestId
        val messageHashCode = message.hashCode()
        // These vals are declared outside the try so each is assigned exactly once inside it; they
        // can be used after the try only because the catch always returns.
        val channelId: String
        val title: CharSequence?
        val text: CharSequence?
        val smallIcon: Int?
        val defaults: Int
        val contentPendingIntent: PendingIntent?
        val largeIcon: Bitmap?
        val actions: List<NotificationCompat.Action>?
        val shouldPlaySound: Boolean
        val customSound: Uri?
        val visibility: Int?
        val category: String?
        val color: Int?
        val group: String?
        val groupSummary: Boolean?
        val priority: Int?
        val ongoing: Boolean?
        val shouldShowSmallIcon: Boolean
        val contentView: RemoteViews?
        val bigContentView: RemoteViews?
        val headsUpContentView: RemoteViews?
        val badgeIconType: Int?
        val style: NotificationCompat.Style?
        try {
            // Hooks run in this fixed order, and the first RuntimeException skips every later
            // hook, so nothing is built from a partial set of values.
            channelId = getChannelId(context, message)
            title = getTitle(context, message)
            text = getText(context, message)
            smallIcon = getSmallIcon(context, message)
            // getDefaults calls shouldPlaySound, shouldVibrate and shouldShowLights itself, so
            // shouldPlaySound runs twice for each build.
            defaults = getDefaults(context, message)
            contentPendingIntent = getContentIntent(context, message)
            largeIcon = getLargeIcon(context, message)
            actions = getActions(context, message)
            shouldPlaySound = shouldPlaySound(context, message)
            customSound = getCustomSound(context, message)
            visibility = getVisibility(context, message)
            category = getCategory(context, message)
            color = getColor(context, message)
            group = getGroup(context, message)
            groupSummary = isGroupSummary(context, message)
            priority = getPriority(context, message)
            ongoing = isOngoing(context, message)
            shouldShowSmallIcon = shouldShowSmallIcon(context, message)
            contentView = getCustomContentView(context, message)
            bigContentView = getCustomBigContentView(context, message)
            headsUpContentView = getCustomHeadsUpContentView(context, message)
            badgeIconType = getBadgeIconType(context, message)
            style = getStyle(context, message)
        } catch (re: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w(
                    "SPNS",
                    "Failed to collect push notification details.",
                    re
                )
            }
            // A null result tells the caller that no notification was produced for this message.
            return null
        }
        return buildNotification(
            context = context,
            channelId = channelId,
            title = title,
            text = text,
            smallIcon = smallIcon,
            largeIcon = largeIcon,
            actions = actions,
            shouldPlaySound = shouldPlaySound,
            customSound = customSound,
            visibility = visibility,
            category = category,
            color = color,
            group = group,
            groupSummary = groupSummary,
            priority = priority,
            ongoing = ongoing,
            defaults = defaults,
            intent = contentPendingIntent,
            style = style,
            requestId = requestId,
            requestCode = messageHashCode,
            shouldShowSmallIcon = shouldShowSmallIcon,
            contentView = contentView,
            bigContentView = bigContentView,
            headsUpContentView = headsUpContentView,
            badgeIconType = badgeIconType,
        )
    }

    /**
     * Both buildNotification and buildNotificationChannel call this hook, so the notification is
     * posted to the same channel id that buildNotificationChannel looks up or creates for the
     * message.
     */
    protected abstract fun getChannelId(context: Context, message: SPNSMessage): String

    protected abstract fun getTitle(
        context: Context,
        message: SPNSMessage
    ): CharSequence?

    protected abstract fun getText(
        context: Context,
        message: SPNSMessage
    ): CharSequence?

    @DrawableRes
    protected abstract fun getSmallIcon(context: Context, message: SPNSMessage): Int?

    protected abstract fun shouldShowSmallIcon(
        context: Context,
        message: SPNSMessage
    ): Boolean

    @RequiresApi(Build.VERSION_CODES.M)
    protected open fun isMutable(
        context: Context,
        message: SPNSMessage
    ): Boolean {
        return false
    }

    /**
     * A true result adds DEFAULT_SOUND to the defaults and is also required before
     * getCustomSound's Uri is applied.
     */
    protected abstract fun shouldPlaySound(
        context: Context,
        message: SPNSMessage
    ): Boolean

    /**
     * Only feeds the DEFAULT_VIBRATE bit of getDefaults; channel vibration comes from
     * isVibrationEnabled instead.
     */
    protected abstract fun shouldVibrate(
        context: Context,
        message: SPNSMessage
    ): Boolean

    /**
     * Only feeds the DEFAULT_LIGHTS bit of getDefaults; channel lights come from
     * isChannelLightsEnabled instead.
     */
    protected abstract fun shouldShowLights(
        context: Context,
        message: SPNSMessage
    ): Boolean

    protected abstract fun getCategory(
        context: Context,
        message: SPNSMessage
    ): String?

    @ColorInt
    protected abstract fun getColor(context: Context, message: SPNSMessage): Int?

    protected abstract fun getVisibility(
        context: Context,
        message: SPNSMessage
    ): Int?

    protected abstract fun getGroup(context: Context, message: SPNSMessage): String?

    protected abstract fun isGroupSummary(
        context: Context,
        message: SPNSMessage
    ): Boolean?

    protected abstract fun getPriority(context: Context, message: SPNSMessage): Int?

    protected abstract fun isOngoing(
        context: Context,
        message: SPNSMessage
    ): Boolean?

    protected abstract fun getSound(context: Context, message: SPNSMessage): Uri?

    protected abstract fun getVibrationPattern(
        context: Context,
        message: SPNSMessage
    ): LongArray?

    protected abstract fun isVibrationEnabled(
        context: Context,
        message: SPNSMessage
    ): Boolean

    protected abstract fun isChannelLightsEnabled(
        context: Context,
        message: SPNSMessage
    ): Boolean

    /**
     * Passed unchanged as the importance argument of the NotificationChannel constructor.
     */
    protected abstract fun getNotificationImportance(
        context: Context,
        message: SPNSMessage
    ): Int

    protected abstract fun isBadgeEnabled(
        context: Context,
        message: SPNSMessage
    ): Boolean

    /**
     * Used as the user-visible name of a newly created channel; ignored when the channel already
     * exists.
     */
    protected abstract fun getChannelName(context: Context, message: SPNSMessage): String

    protected abstract fun getChannelDescription(
        context: Context,
        message: SPNSMessage
    ): String?

    @ColorInt
    protected abstract fun getChannelColor(context: Context, message: SPNSMessage): Int

    /**
     * When the message has a request id, each returned action is rebuilt by createMeasurableAction
     * before it is added.
     */
    protected abstract fun getActions(
        context: Context,
        message: SPNSMessage
    ): List<NotificationCompat.Action>?

    protected abstract fun getCustomSound(
        context: Context,
        message: SPNSMessage
    ): Uri?

    protected abstract fun getContentIntent(
        context: Context,
        message: SPNSMessage
    ): PendingIntent?

    protected abstract fun getLargeIcon(
        context: Context,
        message: SPNSMessage
    ): Bitmap?

    protected abstract fun getCustomContentView(
        context: Context,
        message: SPNSMessage
    ): RemoteViews?

    protected abstract fun getCustomBigContentView(
        context: Context,
        message: SPNSMessage
    ): RemoteViews?

    protected abstract fun getCustomHeadsUpContentView(
        context: Context,
        message: SPNSMessage
    ): RemoteViews?

    protected abstract fun getBadgeIconType(
        context: Context,
        message: SPNSMessage
    ): Int?

    protected abstract fun getStyle(
        context: Context,
        message: SPNSMessage
    ): NotificationCompat.Style?

    protected abstract fun getAudioAttributes(
        context: Context,
        message: SPNSMessage
    ): AudioAttributes?

    protected abstract fun getChannelGroupId(
        context: Context,
        message: SPNSMessage
    ): String?

    protected abstract fun getChannelGroupName(
        context: Context,
        message: SPNSMessage
    ): CharSequence?

    override fun buildNotificationChannel(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannel? {
        // Same collect-then-use pattern as buildNotification: every value is assigned once inside
        // the try, or the method returns null.
        val channelId: String
        val channelName: String
        val importance: Int
        val channelLightsEnabled: Boolean
        val channelColor: Int
        val channelDescription: String?
        val isBadgeEnable: Boolean
        val groupId: String?
        val isVibrationEnabled: Boolean
        val vibrationPattern: LongArray?
        val sound: Uri?
        val audioAttributes: AudioAttributes?
        try {
            // Every channel hook runs before the manager is consulted, so a failing hook returns
            // null even when the channel already exists.
            channelId = getChannelId(context, message)
            channelName = getChannelName(context, message)
            importance = getNotificationImportance(context, message)
            channelLightsEnabled = isChannelLightsEnabled(context, message)
            channelColor = getChannelColor(context, message)
            channelDescription = getChannelDescription(context, message)
            isBadgeEnable = isBadgeEnabled(context, message)
            groupId = getChannelGroupId(context, message)
            isVibrationEnabled = isVibrationEnabled(context, message)
            vibrationPattern = getVibrationPattern(context, message)
            sound = getSound(context, message)
            audioAttributes = getAudioAttributes(context, message)
        } catch (re: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w(
                    "SPNS",
                    "Failed to collect push notification channel details.",
                    re
                )
            }
            return null
        }

        // An existing channel is returned as it is; the settings collected above are not applied
        // to it.
        val existingChannel = manager.getNotificationChannel(channelId)
        if (existingChannel != null) {
            // Notification channel already exists.
            return existingChannel
        }
        // buildChannel returns null below API 26, and then nothing is registered and null is
        // returned.
        val channel = buildChannel(
            id = channelId,
            name = channelName,
            importance = importance,
            description = channelDescription,
            group = groupId,
            badge = isBadgeEnable,
            lightsEnabled = channelLightsEnabled,
            lightColor = channelColor,
            sound = sound,
            audioAttributes = audioAttributes,
            vibrationEnabled = isVibrationEnabled,
            vibrationPattern = vibrationPattern,
        )

        if (channel != null) {
            // Registration happens only for a channel built here, after the lookup found none.
            manager.createNotificationChannel(channel)
        }
        return channel
    }

    override fun buildNotificationChannelGroup(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannelGroup? {
        val groupId: String?
        val groupName: CharSequence?
        try {
            // Both hooks must succeed; a RuntimeException from either returns null without
            // touching the manager.
            groupId = getChannelGroupId(context, message)
            groupName = getChannelGroupName(context, message)
        } catch (re: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w(
                    "SPNS",
                    "Failed to collect push notification channel details.",
                    re
                )
            }
            return null
        }
        // A group needs both a non-empty id and a non-empty name; otherwise no group is looked up
        // or created.
        if (groupId.isNullOrEmpty() || groupName.isNullOrEmpty()) {
            return null
        }
        // Looks up an existing group by id; if the manager's list is null, the safe call yields
        // null and a new group is created.
        var group: NotificationChannelGroup? = manager.notificationChannelGroups
            ?.firstOrNull { channelGroup -> channelGroup.id == groupId }

        if (group == null) {
            // The group is registered with the manager before being returned, so later calls with
            // the same id find it.
            group = NotificationChannelGroup(groupId, groupName)
            manager.createNotificationChannelGroup(group)
        }
        return group
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildChannel(
        id: String?,
        name: String,
        importance: Int,
        description: String?,
        group: String?,
        badge: Boolean,
        lightsEnabled: Boolean,
        lightColor: Int,
        sound: Uri?,
        audioAttributes: AudioAttributes?,
        vibrationEnabled: Boolean,
        vibrationPattern: LongArray?,
    ): NotificationChannel? {
        // The annotation only informs lint; this runtime check is what keeps devices below API 26
        // from reaching NotificationChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        val channel = NotificationChannel(id, name, importance)
        // Empty or null description and group leave those channel fields unset.
        if (!description.isNullOrEmpty()) {
            channel.description = description
        }
        if (!group.isNullOrEmpty()) {
            channel.group = group
        }
        // Lights, light colour, badge and vibration are always written, unlike the optional fields
        // around them.
        channel.enableLights(lightsEnabled)
        channel.lightColor = lightColor
        channel.setShowBadge(badge)
        // Sound is set only when both the Uri and the attributes are present; if either is null
        // the channel keeps its default sound.
        if (sound != null && audioAttributes != null) {
            channel.setSound(sound, audioAttributes)
        }
        channel.enableVibration(vibrationEnabled)
        // A null or empty pattern leaves the channel's default vibration pattern.
        if (vibrationPattern != null && vibrationPattern.isNotEmpty()) {
            channel.vibrationPattern = vibrationPattern
        }
        return channel
    }

    /**
     * Builds a bit mask from three hooks: sound and lights true with vibrate false gives
     * DEFAULT_SOUND or DEFAULT_LIGHTS, and all three false gives 0.
     */
    private fun getDefaults(context: Context, message: SPNSMessage): Int {
        var defaults = 0
        if (shouldPlaySound(context, message)) {
            defaults = defaults or Notification.DEFAULT_SOUND
        }
        if (shouldVibrate(context, message)) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        if (shouldShowLights(context, message)) {
            defaults = defaults or Notification.DEFAULT_LIGHTS
        }
        return defaults
    }

    /**
     * Applies only the non-null, non-empty values, then adds auto-cancel, the routed content and
     * delete intents, the defaults and the style.
     */
    private fun buildNotification(
        context: Context,
        channelId: String,
        title: CharSequence?,
        text: CharSequence?,
        smallIcon: Int?,
        largeIcon: Bitmap?,
        actions: List<NotificationCompat.Action>?,
        shouldPlaySound: Boolean,
        customSound: Uri?,
        visibility: Int?,
        category: String?,
        color: Int?,
        group: String?,
        groupSummary: Boolean?,
        priority: Int?,
        ongoing: Boolean?,
        defaults: Int,
        intent: PendingIntent?,
        style: NotificationCompat.Style?,
        requestId: Long?,
        requestCode: Int,
        shouldShowSmallIcon: Boolean,
        contentView: RemoteViews?,
        bigContentView: RemoteViews?,
        headsUpContentView: RemoteViews?,
        badgeIconType: Int?,
    ): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
        if (title != null) {
            builder.setContentTitle(title)
        }
        if (text != null) {
            builder.setContentText(text)
        }
        if (smallIcon != null) {
            builder.setSmallIcon(smallIcon)
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        if (actions != null && actions.isNotEmpty()) {
            for (i in actions.indices) {
                // The loop index is passed so createMeasurableAction can tell the first, second
                // and later actions apart.
                builder.addAction(createMeasurableAction(context, i, actions[i], requestId))
            }
        }
        // The custom Uri is ignored unless shouldPlaySound is also true.
        if (shouldPlaySound && customSound != null) {
            builder.setSound(customSound)
        }
        if (visibility != null) {
            builder.setVisibility(visibility)
        }
        // An empty category or group string counts as absent.
        if (!category.isNullOrEmpty()) {
            builder.setCategory(category)
        }
        if (color != null) {
            builder.setColor(color)
        }
        if (!group.isNullOrEmpty()) {
            builder.setGroup(group)
        }
        if (groupSummary != null) {
            builder.setGroupSummary(groupSummary)
        }
        if (priority != null) {
            builder.setPriority(priority)
        }
        if (ongoing != null) {
            builder.setOngoing(ongoing)
        }

        // Custom views are optional; when a view is null the standard NotificationCompat layout
        // for that slot is kept.
        if (contentView != null) {
            builder.setCustomContentView(contentView)
        }
        if (bigContentView != null) {
            builder.setCustomBigContentView(bigContentView)
        }
        if (headsUpContentView != null) {
            builder.setCustomHeadsUpContentView(headsUpContentView)
        }
        if (badgeIconType != null) {
            builder.setBadgeIconType(badgeIconType)
        }
        // Automatically cancel notifications after tap
        builder.setAutoCancel(true)

        // Without an app intent no content intent is set and the proxy activity is never involved.
        if (intent != null) {
            // Use SPNS proxy activity to intercept the redirection from the intent we have received and use requestId and provided application intent
            // Explicitly specify that our proxy activity must be launched when user interacts with click
            val proxyActivityIntent = Intent(context, SPNSProxyActivity::class.java)
            // NEW_TASK lets the proxy start as a new task; CLEAR_TOP finishes activities above an
            // existing proxy instance in its task.
            proxyActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The app's own PendingIntent travels as an extra so the proxy can forward the tap to
            // it.
            proxyActivityIntent.putExtra(LAUNCH_INTENT_FIELD_PENDING_INTENT, intent)
            if (requestId != null) {
                // The request id extra is added only when present, so messages without one reach
                // the proxy with just the app intent.
                proxyActivityIntent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            }
            // The request code is the message hash code: PendingIntents whose Intents differ only
            // in extras count as the same one, so distinct codes keep FLAG_UPDATE_CURRENT from
            // overwriting another message's extras; FLAG_ONE_SHOT allows a single use.
            val contentPendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                proxyActivityIntent,
                SPNSCommonUtility.getPendingIntentFlags(
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT,
                    true
                )
            )
            builder.setContentIntent(contentPendingIntent)
        }
        // Defaults are applied after the custom sound; whether the DEFAULT_SOUND bit then
        // overrides that Uri is left to NotificationCompat.
        builder.setDefaults(defaults)
        if (style != null) {
            builder.setStyle(style)
        }
        // getDeleteIntent returns null without a request id, so then no delete intent is
        // registered.
        builder.setDeleteIntent(getDeleteIntent(context, requestId))
        val result = builder.build()
        if (!shouldShowSmallIcon) {
            hideNotificationSmallIcon(context, result)
        }
        return result
    }

    /**
     * Replaces the action's PendingIntent with one aimed at the statistics service and keeps the
     * original as an extra; without a request id the action is returned unchanged.
     */
    private fun createMeasurableAction(
        context: Context,
        i: Int,
        action: NotificationCompat.Action,
        requestId: Long?
    ): NotificationCompat.Action {
        if (requestId != null) {
            var statisticsEvent = SPNSDeliveryStatisticsEvent.ACTION_OTHER
            // Index 0 maps to ACTION_1, index 1 to ACTION_2, and every later index shares
            // ACTION_OTHER.
            when (i) {
                0 -> statisticsEvent = SPNSDeliveryStatisticsEvent.ACTION_1
                1 -> statisticsEvent = SPNSDeliveryStatisticsEvent.ACTION_2
            }
            val intent = Intent(
                context,
                SPNSPushHandlerStatisticsIntentService::class.java
            )
            // With request id 42 and the second action the action string is "42 - ACTION_2";
            // because all these PendingIntents use request code 0, this string is what keeps
            // different requests and events apart.
            intent.action = "$requestId - ${statisticsEvent.name}"
            intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            // The event travels as its enum ordinal, so the receiver must map ordinals back to the
            // same enum order.
            intent.putExtra(
                LAUNCH_INTENT_FIELD_STATISTICS_TYPE,
                statisticsEvent.ordinal
            )
            // The app's original action intent rides along as an extra for the service to fire
            // after recording the event.
            intent.putExtra(
                LAUNCH_INTENT_FIELD_PENDING_INTENT,
                action.actionIntent
            )

            // Use delivery statistics service to catch tap with the SPNS intent
            val flagUpdateCurrent = SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false)
            val measurableIntent = PendingIntent.getService(context, 0, intent, flagUpdateCurrent)
            // Only the icon and title of the original action are copied into the rebuilt action.
            return NotificationCompat.Action.Builder(action.icon, action.title, measurableIntent).build()
        }
        return action
    }

    private fun getDeleteIntent(context: Context, requestId: Long?): PendingIntent? {
        if (requestId != null) {
            // Use delivery statistics service to catch dismiss with the SPNS intent
            val intent = Intent(
                context,
                SPNSPushHandlerStatisticsIntentService::class.java
            )
            val event = SPNSDeliveryStatisticsEvent.DISMISSED
            // For request id 42 this gives "42 - DISMISSED", distinct from every action string of
            // the same request.
            intent.action = "$requestId - ${event.name}"
            intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            intent.putExtra(
                LAUNCH_INTENT_FIELD_STATISTICS_TYPE,
                event.ordinal
            )
            return PendingIntent.getService(
                context,
                0,
                intent,
                SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false)
            )
        }
        // No request id means no dismissal statistics.
        return null
    }

    private fun hideNotificationSmallIcon(context: Context, notification: Notification) {
    }

    private fun hideIconOnView(remoteViews: RemoteViews?, viewId: Int) {
        if (remoteViews != null) {
            remoteViews.setViewVisibility(viewId, View.INVISIBLE)
        }
    }

    companion object {
        /**
         * Extra keys used on the proxy activity and statistics service intents to carry the
         * wrapped PendingIntent, the request id and the event ordinal.
         */
        private const val LAUNCH_INTENT_FIELD_PENDING_INTENT =
            "com.zallavex.spns.client.android.pendingIntent"
        private const val LAUNCH_INTENT_FIELD_REQUEST_ID =
            "com.zallavex.spns.client.android.requestId"
        private const val LAUNCH_INTENT_FIELD_STATISTICS_TYPE =
            "com.zallavex.spns.client.android.statisticsType"
    }
}
