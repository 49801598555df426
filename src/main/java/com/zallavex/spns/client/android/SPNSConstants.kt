/*
 * Holds the shared keys, path fragments and timing values used across the push client. These cover
 * field names read from incoming push bundles, extra names for launch intents, configuration keys,
 * URL path segments and intervals. Each duration is converted once through TimeUnit; most are in
 * milliseconds, but the pending statistics expiration is in seconds.
 */
package com.zallavex.spns.client.android

import java.util.concurrent.TimeUnit

internal object SPNSConstants {
    const val BASE_URL = "https://api.push-service.example/api/"
    const val BASE_URL_PING = "https://ping.push-service.example/api/"
    const val ACTION_INBOX_ITEMS_UPDATED = "com.zallavex.spns.client.android.ACTION_INBOX_ITEMS_UPDATED"

    /**
     * Keys for reading fields of an incoming push bundle; a renamed key no longer finds its value.
     */
    const val PUSH_BUNDLE_FIELD_ALERT_TEXT = "alert"
    const val PUSH_BUNDLE_FIELD_MESSAGE_TEXT = "SPNS-Message-Text"
    const val PUSH_BUNDLE_FIELD_MESSAGE_SENT_TIME = "SPNS-Sent-Time"
    const val PUSH_BUNDLE_FIELD_MESSAGE_PRIORITY = "SPNS-Priority"
    const val PUSH_BUNDLE_FIELD_MESSAGE_ORIGINAL_PRIORITY = "SPNS-Original-Priority"
    const val PUSH_BUNDLE_FIELD_MESSAGE_IS_ENCRYPTED = "SPNS-Is-Encrypted"
    const val PUSH_BUNDLE_FIELD_ENCRYPTED_PAYLOAD = "SPNS-Encrypted-Payload"
    const val PUSH_BUNDLE_FIELD_REQUEST_ID_NUMBER = "SPNS-Request-Id"
    const val PUSH_BUNDLE_FIELD_MESSAGE_TITLE = "SPNS-Message-Title"
    const val PUSH_BUNDLE_FIELD_MESSAGE_SUBTITLE = "SPNS-Message-Subtitle"
    const val PUSH_BUNDLE_FIELD_MESSAGE_IMAGE_URL = "SPNS-Image-URL"
    const val PUSH_BUNDLE_FIELD_MESSAGE_REVOKE = "SPNS-Revoke"
    const val PUSH_BUNDLE_FIELD_MESSAGE_TIME_TO_LIVE = "SPNS-Time-To-Live"

    const val KEY_CONFIGURATION_SPNS_SECRET = "spnsSecret"
    const val KEY_CONFIGURATION_GCM_SENDER_LEGACY = "gcmSender"
    const val KEY_CONFIGURATION_FCM_SENDER = "fcmSender"
    const val KEY_CONFIGURATION_DEBUG = "debug"

    /**
     * Extra names put on launch intents, each in the package namespace; the same name has to be
     * used both to write and to read an extra.
     */
    const val LAUNCH_INTENT_FIELD_TITLE = "com.zallavex.spns.client.android.title"
    const val LAUNCH_INTENT_FIELD_SUBTITLE = "com.zallavex.spns.client.android.subtitle"
    const val LAUNCH_INTENT_FIELD_TEXT = "com.zallavex.spns.client.android.text"
    const val LAUNCH_INTENT_FIELD_EXTRA_DATA = "com.zallavex.spns.client.android.extra"
    const val LAUNCH_INTENT_FIELD_IMAGE_URL = "com.zallavex.spns.client.android.imageUrl"
    const val LAUNCH_INTENT_FIELD_SENT_TIME = "com.zallavex.spns.client.android.sentTime"
    const val LAUNCH_INTENT_FIELD_TIME_TO_LIVE = "com.zallavex.spns.client.android.ttl"
    const val LAUNCH_INTENT_FIELD_REQUEST_ID = "com.zallavex.spns.client.android.requestId"
    const val LAUNCH_INTENT_FIELD_ENCRYPTED = "com.zallavex.spns.client.android.encryption"
    const val LAUNCH_INTENT_FIELD_PRIORITY = "com.zallavex.spns.client.android.priority"
    const val LAUNCH_INTENT_FIELD_ORIGINAL_PRIORITY = "com.zallavex.spns.client.android.originalPriority"
    const val LAUNCH_INTENT_FIELD_PENDING_INTENT = "com.zallavex.spns.client.android.pendingIntent"
    const val LAUNCH_INTENT_FIELD_STATISTICS_TYPE = "com.zallavex.spns.client.android.statisticsType"
    const val LAUNCH_INTENT_FIELD_INBOX_ITEM = "com.zallavex.spns.client.android.spnsInboxItem"

    /**
     * Fully qualified class names held as plain strings, so this object compiles without either
     * client class being present.
     */
    const val CLIENT_CLASS_GOOGLE = "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
    const val CLIENT_CLASS_HUAWEI = "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient"

    @JvmField
    val PING_INHIBIT_INTERVAL_MILLISECONDS = TimeUnit.HOURS.toMillis(12)
    /**
     * Seven days, 604,800,000 ms.
     */
    @JvmField
    val FULL_SYNC_INTERVAL_MILLISECONDS = TimeUnit.DAYS.toMillis(7)
    /**
     * Three minutes, 180,000 ms.
     */
    @JvmField
    val FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(3)
    /**
     * 15 minutes is 900,000 ms; the fastest interval below is 5 minutes, 300,000 ms, a third of
     * it.
     */
    @JvmField
    val LOCATION_LONG_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(15)
    @JvmField
    val LOCATION_FASTEST_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(5)
    /**
     * Relative fragments. PING_URL, DELIVERY_STATISTICS_URL, LOCATION_CHANGED_URL and INBOX_URL
     * end in a slash, but SYNC_PATH and CONFIGURATION_URL do not.
     */
    const val SYNC_PATH = "sync"
    const val PING_URL = "ping/"
    const val DELIVERY_STATISTICS_URL = "delivery/"
    const val LOCATION_CHANGED_URL = "location/"
    const val CONFIGURATION_URL = "configuration.json"
    const val INBOX_URL = "inbox/"
    const val CONFIGURATION_BASE_URL = "https://config.push-service.example/configurations/"

    /**
     * Logged as a warning by the configuration task when the in-app section is missing or
     * disabled.
     */
    const val ERROR_MESSAGE_DISABLED_FEATURE_IN_APP = "In-app messages feature is disabled, messages won't appear on device."

    const val PATH_ANDROID = "android"
    const val PATH_HUAWEI = "huawei"
    const val PATH_CLEAR = "clear"
    const val PATH_COUNTRY_CODE = "cc"
    const val PATH_POSTAL_CODE = "zip"

    const val NOTIFICATION_ICON_RESOURCE_NAME = "ic_stat_notify"

    @JvmField
    val INVALID_REGISTRATION_IDS = listOf("MESSENGER", "AP")

    /**
     * A Float constant (500f), for use where a float distance in meters is expected.
     */
    const val LOCATION_DISPLACEMENT_METERS = 500f
    private const val INTENT_EXTRA_PACKAGE_PREFIX = "com.zallavex.spns.client.android"
    /**
     * The private prefix keeps these extra keys in the package namespace, e.g.
     * "com.zallavex.spns.client.android.location.latitude".
     */
    const val INTENT_EXTRA_LOCATION_LATITUDE = "$INTENT_EXTRA_PACKAGE_PREFIX.location.latitude"
    const val INTENT_EXTRA_LOCATION_LONGITUDE = "$INTENT_EXTRA_PACKAGE_PREFIX.location.longitude"
    const val INTENT_EXTRA_LOCATION_ACCURACY = "$INTENT_EXTRA_PACKAGE_PREFIX.location.accuracy"

    const val PATH_ADMINISTRATIVE_AREA = "adm1"
    const val PATH_SUB_ADMINISTRATIVE_AREA = "adm2"
    const val PATH_LOCALITY = "loc1"
    const val PATH_SUB_LOCALITY = "loc2"
    const val LOCATION_PRIVACY_DECIMALS = 3

    /**
     * Uses the same prefix scheme as the location extras.
     */
    const val INTENT_EXTRA_NEW_INBOX_ITEMS_NUMBER = "$INTENT_EXTRA_PACKAGE_PREFIX.inbox.newItemsNumber"

    const val SPNS_INBOX_MESSAGE_WORK_NAME = "SPNS-Inbox-Message-Work"
    const val TAG_NAME_MAX_LENGTH = 191
    /**
     * The count 15 only has meaning together with the MINUTES unit below, so the two must change
     * together.
     */
    const val INBOX_MESSAGE_UPDATE_REPEAT_INTERVAL = 15L
    @JvmField
    val INBOX_MESSAGE_UPDATE_REPEAT_INTERVAL_TIME_UNIT = TimeUnit.MINUTES
    /**
     * Again 15 minutes, 900,000 ms, the same span as the repeat interval.
     */
    @JvmField
    val INBOX_MESSAGE_UPDATE_AGE = TimeUnit.MINUTES.toMillis(15)

    val PENDING_DELIVERY_STATISTICS_EXPIRATION_TIME = TimeUnit.DAYS.toSeconds(30)
}
