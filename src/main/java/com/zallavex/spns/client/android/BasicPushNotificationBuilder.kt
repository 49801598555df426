package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * The basic implementation of the [CustomPushNotificationBuilder]. It shows the message title,
 * subtitle and text, uses the message image as a big picture when one is given and launches the
 * application's launcher activity when the notification is tapped.
 */
open class BasicPushNotificationBuilder : CustomPushNotificationBuilder() {

    companion object {
        /**
         * The icon is looked up by name at runtime, so the drawable must keep exactly this name.
         */
        protected const val NOTIFICATION_ICON_RESOURCE_NAME = "ic_stat_notify"

        // The defined launch intent fields
        const val LAUNCH_INTENT_FIELD_TEXT = "com.zallavex.spns.client.android.text"
        /**
         * These key strings are read by the launched activity, so changing any value breaks
         * receivers that look it up.
         */
        const val LAUNCH_INTENT_FIELD_TITLE = "com.zallavex.spns.client.android.title"
        const val LAUNCH_INTENT_FIELD_SUBTITLE = "com.zallavex.spns.client.android.subtitle"
        const val LAUNCH_INTENT_FIELD_IMAGE_URL = "com.zallavex.spns.client.android.imageUrl"
        const val LAUNCH_INTENT_FIELD_REQUEST_ID = "SPNS-Request-Id"
        const val LAUNCH_INTENT_FIELD_ORIGINAL_PRIORITY = "com.zallavex.spns.client.android.originalPriority"
        const val LAUNCH_INTENT_FIELD_PRIORITY = "com.zallavex.spns.client.android.priority"
        const val LAUNCH_INTENT_FIELD_SENT_TIME = "com.zallavex.spns.client.android.sentTime"
        const val LAUNCH_INTENT_FIELD_TIME_TO_LIVE = "com.zallavex.spns.client.android.ttl"
        const val LAUNCH_INTENT_FIELD_ENCRYPTED = "com.zallavex.spns.client.android.encryption"
        const val LAUNCH_INTENT_FIELD_EXTRA_DATA = "com.zallavex.spns.client.android.extra"
    }

    // ================================
    // Overridden getters and checkers ==============================================================
    // ================================
    override fun getActions(context: Context, message: SPNSMessage): List<NotificationCompat.Action>? {
        // Return null to get zero actions provided
        return null;
    }

    override fun getAudioAttributes(context: Context, message: SPNSMessage): AudioAttributes? {
        // Return null to get no audio attributes provided
        return null;
    }

    override fun getBadgeIconType(context: Context, message: SPNSMessage): Int? {
        // Return null to let system decide what to do in regards to the badge display.
        return null;
    }

    override fun getCategory(context: Context, message: SPNSMessage): String? {
        // Return null to get zero category provided
        return null;
    }

    /**
     * 0 here means no light color is set for the channel.
     */
    override fun getChannelColor(context: Context, message: SPNSMessage): Int {
        // No light color is set for the channel.
        return 0;
    }

    override fun getChannelDescription(context: Context, message: SPNSMessage): String? {
        // No channel description is provided.
        return null;
    }

    override fun getChannelGroupId(context: Context, message: SPNSMessage): String? {
        // Return null to set no group to the channel.
        return null;
    }

    override fun getChannelGroupName(context: Context, message: SPNSMessage): CharSequence? {
        // No channel group, so no group name either.
        return null;
    }

    /**
     * The channel id follows the application label, so renaming the app yields a different
     * channel. If the label is null, string interpolation gives the literal "null".
     */
    override fun getChannelId(context: Context, message: SPNSMessage): String {
        // The channel id is the application label.
        return "${getApplicationLabel(context)}"
    }

    override fun getChannelName(context: Context, message: SPNSMessage): String {
        // Associated name of the channel is the same as the displayed application name that the
        // user gets presented in system settings.
        return "${getApplicationLabel(context)}"
    }

    override fun getColor(context: Context, message: SPNSMessage): Int? {
        // Use the channel default.
        return null;
    }

    override fun getContentIntent(context: Context, message: SPNSMessage): PendingIntent? {
        val applicationPackageName = context.packageName;
        // This is null when the package declares no launcher activity, and then the notification
        // has no tap action.
        var launchIntent = context.packageManager.getLaunchIntentForPackage(applicationPackageName);

        return if (launchIntent != null) {
            // We set the data field to be a URI that represents the message itself. Such URI can be
            // used to extract the message fields in the receiving activity to get additional data
            // about the message that triggered the activity launch.
            launchIntent.data = message.toDataUri()

            // Pass some dedicated extras with the launch intent that can be used by the launched activity
            // to extract the fields and display them to user if it finds them.
            message.text?.let { launchIntent.putExtra(LAUNCH_INTENT_FIELD_TEXT, it) }
            message.title?.let { launchIntent.putExtra(LAUNCH_INTENT_FIELD_TITLE, it) }
            message.subtitle?.let { launchIntent.putExtra(LAUNCH_INTENT_FIELD_SUBTITLE, it) }
            message.imageUrl?.let { launchIntent.putExtra(LAUNCH_INTENT_FIELD_IMAGE_URL, it) }
            // The request id is stored as a Long, so the receiving activity must read it with
            // getLongExtra.
            message.requestId?.let { launchIntent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, it.toLong()) }
            // These primitive fields are always put, even when the message left them at their
            // defaults.
            launchIntent.putExtra(LAUNCH_INTENT_FIELD_ORIGINAL_PRIORITY, message.originalPriority)
            launchIntent.putExtra(LAUNCH_INTENT_FIELD_PRIORITY, message.priority)
            launchIntent.putExtra(LAUNCH_INTENT_FIELD_SENT_TIME, message.sentTime)
            launchIntent.putExtra(LAUNCH_INTENT_FIELD_TIME_TO_LIVE, message.ttl)
            launchIntent.putExtra(LAUNCH_INTENT_FIELD_ENCRYPTED, message.isEncrypted)

            // Extra data are passed in a dedicated bundle, only if there are any.
            if (!message.extraData.isEmpty()) {
                val extraDataBundle = Bundle()
                message.extraData.entries.forEach {
                    // Every extra data value is stored as a String under its own key.
                    extraDataBundle.putString(it.key, it.value)
                }
                launchIntent.putExtra(LAUNCH_INTENT_FIELD_EXTRA_DATA, extraDataBundle)
            }

            // We create unique intent request code based on hash code of the message that triggered
            // this notification.
            val notificationKey = message.hashCode()

            // Default flags for creating the pending intent.
            var defaultFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT

            // Append the mutable/immutable flag
            if (!isMutable(context, message)) {
                // The basic builder never asks for mutability, so this branch always runs unless a
                // subclass overrides isMutable.
                defaultFlags = defaultFlags or PendingIntent.FLAG_IMMUTABLE
            } else if (Build.VERSION.SDK_INT >= 31) {
                // FLAG_MUTABLE exists only from API 31. On older versions, leaving out
                // FLAG_IMMUTABLE already makes the intent mutable, so no flag is added there.
                defaultFlags = defaultFlags or PendingIntent.FLAG_MUTABLE
            }

            // The request code is the message hash code, so messages with equal hash codes share
            // one PendingIntent. FLAG_UPDATE_CURRENT then replaces the earlier extras with these,
            // and FLAG_ONE_SHOT lets the intent be sent only once.
            PendingIntent.getActivity(context, notificationKey, launchIntent, defaultFlags)
        } else {
            // Do nothing, we could not resolve the launch intent.
            null
        }
    }

    override fun getCustomBigContentView(context: Context, message: SPNSMessage): RemoteViews? {
        // No custom big content view, the default layout is used.
        return null;
    }

    override fun getCustomContentView(context: Context, message: SPNSMessage): RemoteViews? {
        // No custom content view, the default layout is used.
        return null;
    }

    override fun getCustomHeadsUpContentView(context: Context, message: SPNSMessage): RemoteViews? {
        // No custom heads-up content view, the default layout is used.
        return null;
    }

    override fun getCustomSound(context: Context, message: SPNSMessage): Uri? {
        // No custom sound is provided.
        return null;
    }

    override fun getGroup(context: Context, message: SPNSMessage): String? {
        // Don't group the notifications.
        return null;
    }

    override fun getLargeIcon(context: Context, message: SPNSMessage): Bitmap? {
        // We use the launcher icon as the large icon as well.

        val launcherIcon = getLauncherIcon(context);

        return launcherIcon?.let {
            // decodeResource returns null when the resource cannot be decoded into a bitmap, so
            // the large icon may be absent.
            BitmapFactory.decodeResource(context.resources, it)
        };
    }

    /**
     * Loads the image of the message to be displayed in the notification.
     *
     * @param context The application context
     * @param spnsMessage The notification message to extract the image url from
     * @return The image bitmap, or null if the message has no image url
     */
    fun getNotificationImage(context: Context, spnsMessage: SPNSMessage): Bitmap? {
        val imageUrl = spnsMessage.imageUrl

        // A null URL skips loading entirely. An empty string is still passed on.
        return imageUrl?.let { SPNSImageUtil.getBigPictureBitmapFromUrl(context, it) }
    }

    /**
     * IMPORTANCE_DEFAULT plays sound but does not make the notification pop up as heads-up.
     */
    override fun getNotificationImportance(context: Context, message: SPNSMessage): Int {
        // Use the default importance.
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    override fun getPriority(context: Context, message: SPNSMessage): Int? {
        // Use the channel default.
        return null;
    }

    override fun getSmallIcon(context: Context, message: SPNSMessage): Int? {
        // Try to fetch a resource identifier for the dedicated notification icon drawable, falling
        // back to the launcher icon if there is none.
        val notificationIconResourceId =  context.resources.getIdentifier(NOTIFICATION_ICON_RESOURCE_NAME, "drawable", context.packageName);

        return when (notificationIconResourceId) {
            // getIdentifier returns 0 (ID_NULL) when no drawable has this name, so the launcher
            // icon is used. That can also be null if the application info fails to load.
            Resources.ID_NULL -> getLauncherIcon(context);
            else -> notificationIconResourceId;
        }
    }

    override fun getSound(context: Context, message: SPNSMessage): Uri? {
        // No sound is provided.
        return null;
    }

    override fun getStyle(context: Context, message: SPNSMessage): NotificationCompat.Style? {
        // Use the Big Picture style if the image is available or the big text style if not.
        return when (message.imageUrl.isNullOrEmpty()) {
            true -> createBigTextStyle(context, message)
            false -> createBigPictureStyle(context, message)
        }
    }

    override fun getText(context: Context, message: SPNSMessage): CharSequence? {
        // Use the message text, or null if there is none.
        return when (message.text.isNullOrEmpty()) {
            // An empty text is turned into null, so no empty content line is shown.
            true -> null
            false -> message.text
        }
    }

    override fun getTitle(context: Context, message: SPNSMessage): CharSequence? {
        // Use the message title if provided, or the application label if not.
        return when (message.title.isNullOrEmpty()) {
            // A missing or empty title falls back to the application label, which may itself be
            // null.
            true -> getApplicationLabel(context)
            false -> message.title
        };
    }

    override fun getVibrationPattern(context: Context, message: SPNSMessage): LongArray {
        // An empty pattern means no vibration timings are supplied.
        return longArrayOf();
    }

    override fun getVisibility(context: Context, message: SPNSMessage): Int? {
        return null;
    }

    override fun isBadgeEnabled(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    override fun isChannelLightsEnabled(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    override fun isGroupSummary(context: Context, message: SPNSMessage): Boolean? {
        return null;
    }

    override fun isMutable(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    override fun isOngoing(context: Context, message: SPNSMessage): Boolean? {
        return null;
    }

    override fun isVibrationEnabled(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    override fun shouldPlaySound(context: Context, message: SPNSMessage): Boolean {
        // Sound is requested, but getSound and getCustomSound return null, so what plays is up to
        // the channel.
        return true;
    }

    override fun shouldShowLights(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    override fun shouldShowSmallIcon(context: Context, message: SPNSMessage): Boolean {
        return true;
    }

    override fun shouldVibrate(context: Context, message: SPNSMessage): Boolean {
        return false;
    }

    // ================================
    // Private getters and checkers =================================================================
    // ================================

    /**
     * Creates and returns the Big Picture notification style.
     *
     * @param context The application context
     * @param message The notification message to extract the relevant data from
     * @return The Big Picture style to be used for constructing the notification
     */
    private fun createBigPictureStyle(context: Context, message: SPNSMessage): NotificationCompat.Style? {
        // bigPicture gets null when the message has no image URL or the bitmap cannot be loaded.
        return NotificationCompat.BigPictureStyle()
            .setBigContentTitle(getTitle(context, message))
            .setSummaryText(getSubtitle(context, message))
            .bigPicture(getNotificationImage(context, message));
    }

    /**
     * Creates and returns the Big Text notification style.
     *
     * @param context The application context
     * @param message The notification message to extract the relevant data from
     * @return The Big Text style to be used for constructing the notification
     */
    private fun createBigTextStyle(context: Context, message: SPNSMessage): NotificationCompat.Style? {
        val builder = StringBuilder()
        // With subtitle "Sale" and text "Ends today", the big text reads "Sale\nEnds today".
        // Without a subtitle, it is just the text.
        if (!message.subtitle.isNullOrEmpty()) {
            builder.append(message.subtitle)
            builder.append("\n")
        }
        builder.append(message.text ?: "")

        return NotificationCompat.BigTextStyle()
            .setBigContentTitle(getTitle(context, message))
            .bigText(builder.toString())
    }

    /**
     * Returns the application info of the current application. May return null if we fail to
     * get the information.
     *
     * @param context The application context
     * @return The application info
     */
    private fun getApplicationInfo(context: Context): ApplicationInfo? {
        val packageManager = context.packageManager;
        val applicationPackageName = context.packageName
        var applicationInfo: ApplicationInfo?

        try {
            applicationInfo = packageManager.getApplicationInfo(applicationPackageName, 0);
        } catch (e: PackageManager.NameNotFoundException) {
            // A lookup failure for the own package is not rethrown. Callers get null, so the
            // label, channel name and launcher icon all fall back to null.
            applicationInfo = null

            // The error is logged only when SPNSLog.LOG_ENABLED is set. Otherwise it is silent.
            if (SPNSLog.LOG_ENABLED) {
                Log.e(
                    "SPNS",
                    String.format(
                        "Failed to get application info for package %s",
                        applicationPackageName
                    ),
                    e
                )
            }
        }

        return applicationInfo
    }

    /**
     * Returns the application label representing the currently running application. May return
     * null if it fails to query the application info using the package manager.
     *
     * @param context The application context
     * @return The application label
     */
    private fun getApplicationLabel(context: Context): CharSequence? {
        val packageManager = context.packageManager
        val applicationInfo = getApplicationInfo(context)

        // This is null exactly when getApplicationInfo failed.
        return applicationInfo?.let { packageManager.getApplicationLabel(it) };
    }

    /**
     * Returns the launcher icon resource id of the current application. May return null if we
     * fail to get the application info.
     *
     * @param context The application context
     * @return The launcher icon resource id
     */
    private fun getLauncherIcon(context: Context): Int? {
        val applicationInfo = getApplicationInfo(context)

        // applicationInfo.icon can be 0 when the manifest sets no icon, and that 0 is returned
        // as-is.
        return applicationInfo?.icon
    }

    /**
     * Returns the subtitle to be displayed on the notification. Will return null if there is
     * no subtitle able to be displayed.
     *
     * @param context The application context
     * @param message The notification message to extract the relevant data from
     * @return The subtitle to be displayed or null
     */
    private fun getSubtitle(context: Context, message: SPNSMessage): CharSequence? {
        // An empty subtitle becomes null, so BigPictureStyle shows no summary line.
        return when (message.subtitle.isNullOrEmpty()) {
            true -> null
            false -> message.subtitle
        };
    }
}
