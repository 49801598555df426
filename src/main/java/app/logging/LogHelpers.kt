/*
 * Extension helpers on LogChannel that set a category tag from LogTag and then write one message.
 * Each helper sets the tag first and then logs, so the tag goes with that entry. The helper with
 * only a message logs plainly; the others log at error level with an optional throwable. Player
 * messages get the device description in front.
 */
package app.logging

import android.os.Build
import logging.LogChannel

fun LogChannel.logCrashlytics(message: String) {
    tag(LogTag.CRASHLYTICS.tag)
    log(message)
}

/**
 * A getter, so the Build values are read on each access; the four values come out in parentheses
 * joined by " - ".
 */
val deviceInfo
    get() = "(${Build.MODEL}) - (${Build.MANUFACTURER}) - (${Build.DEVICE}) - (${Build.VERSION.SDK_INT})"

fun LogChannel.logAnalytics(cause: Throwable?, message: String) {
    tag(LogTag.ANALYTICS.tag)
    error(cause, message)
}

fun LogChannel.logAuthentication(cause: Throwable? = null, message: String) {
    tag(LogTag.AUTHENTICATION.tag)
    error(cause, message)
}

fun LogChannel.logPaywall(cause: Throwable? = null, message: String) {
    tag(LogTag.PAYWALL.tag)
    error(cause, message)
}

fun LogChannel.logPlayer(cause: Throwable?, message: String) {
    // Player logs are prefixed with the device description
    val fullMessage = "$deviceInfo $message"
    tag(LogTag.PLAYER.tag)
    error(cause, fullMessage)
}

/**
 * This overload differs from the message-only one by logging at error level with a cause.
 */
fun LogChannel.logCrashlytics(cause: Throwable?, message: String) {
    tag(LogTag.CRASHLYTICS.tag)
    error(cause, message)
}
