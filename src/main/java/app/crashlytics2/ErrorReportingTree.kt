/*
 * Turns ERROR-priority Timber logs into analytics ERROR events sent through
 * FirebaseTracker.logEventWithPage, with a category taken from the log tag. Authentication errors
 * go through logError, which sends only the sanitized message. Other known tags, and unknown or
 * missing tags, go through logNonFatal, which also appends the throwable's message.
 */
package app.crashlytics2

import android.util.Log

import timber.log.Timber

import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey

import app.logging.LogTag

import app.preferences.sanitize

class ErrorReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority != Log.ERROR) {
            return
        }

        // Maps the tag to its LogTag entry; a null or unmatched tag yields null, which the when
        // below turns into "uncategorized".
        val logCategory = runCatching {
            tag?.let { LogTag.values().find { category -> category.tag == it } }
        }.getOrNull()

        val category: String

        when (logCategory) {
            // Returns here, so an authentication error is sent once and without the throwable's
            // message.
            LogTag.AUTHENTICATION -> return logError(
                message,
                logCategory.tag
            )

            LogTag.GOOGLE_CAST, LogTag.NETWORK, LogTag.PAYWALL, LogTag.PLAYER -> category =
                logCategory.tag

            else -> category = "uncategorized"
        }

        logNonFatal(message, t, category)
    }

    private fun logNonFatal(message: String, cause: Throwable?, category: String) {
        val categoryError = message.sanitize()
        val errorMessage = cause?.message
        // With no cause the template writes the literal "null", so "Timeout" becomes "Timeout
        // null" after sanitizing.
        val errorDescription = "$categoryError $errorMessage"

        FirebaseTracker.logEventWithPage(
            event = AnalyticsEvent.ERROR,
            payload = mapOf(
                ParamKey.ERROR_CATEGORY to category,
                ParamKey.ERROR_NAME to errorDescription
            )
        )
    }

    private fun logError(message: String, category: String) {
        FirebaseTracker.logEventWithPage(
            event = AnalyticsEvent.ERROR,
            payload = mapOf(
                ParamKey.ERROR_CATEGORY to category,
                ParamKey.ERROR_NAME to message.sanitize()
            )
        )
    }
}
