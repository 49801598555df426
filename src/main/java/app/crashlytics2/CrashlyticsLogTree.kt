/*
 * Forwards Timber log calls to CrashlyticsManager.logException, but only ERROR-priority entries or
 * entries tagged LogTag.CRASHLYTICS; every other call is dropped.
 */
package app.crashlytics2

import android.util.Log

import timber.log.Timber

import app.logging.LogTag

class CrashlyticsLogTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val isError = priority == Log.ERROR
        val isCrashlytics = tag == LogTag.CRASHLYTICS.tag

        if (!isError && !isCrashlytics) {
            return
        }

        CrashlyticsManager.logException(message, t)
    }
}
