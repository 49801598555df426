package app.flowutils

import android.content.Intent
import logging.Log2 as Log

/**
 * Returns the lowercased intent host, or the lowercased first path segment
 * for https links and the listed web hosts.
 */
fun Intent.getIntentTarget(): String? {
    val app = data?.host?.lowercase()
    val scheme = data?.scheme?.lowercase()
    val domain = if (scheme == "https" || app in listOf("www.videoservice.example", "www.audioservice.example")) {
        data?.pathSegments?.firstOrNull()?.lowercase()
    } else {
        app
    }

    return domain
}

@Suppress("MagicNumber")
fun Intent.isWelcomeIntent(): Boolean =
    getIntentTarget() == "tervetuloa"

fun Intent.shouldHandleIntent(): Boolean {
    val handle = when {
        // Checked first so that reopening from Recents never replays the stored deep link.
        isLaunchedFromRecents() -> {
            Log.info("App was launched from recents, not handling intent")
            false
        }

        // Only ACTION_VIEW with a data URI is handled. The equals call tolerates a null action.
        !Intent.ACTION_VIEW.equals(action) || data == null -> {
            Log.info("Intent uri not found, not handling intent")
            false
        }

        else -> {
            true
        }
    }
    return handle
}

/**
 * Checks whether the intent carries the launched-from-history flag,
 * i.e. the app was started from the Recents screen.
 */
@Suppress("Wrapping")
private fun Intent.isLaunchedFromRecents() =
    flags.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ==
            Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
