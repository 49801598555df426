/*
 * Shadows that stand in for Firebase Analytics and Crashlytics under Robolectric: each intercepted
 * call is recorded in its shadow's companion lists, map and flags instead of reaching Firebase.
 * That state is static, so it is shared by every shadow instance and every test in the JVM, and
 * tests call reset before acting and then read it directly.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Firebase Analytics as the tests read it: what the app logs, instead of handing it to the
 * measurement service (which has no way out here).
 */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // Each event becomes its name paired with the bundle's keys mapped to each value's
        // toString: null params give an empty map and a null value stays null, so a bundle holding
        // error_category "player" under event "error" is stored as ("error", {error_category to
        // "player"}).
        events += name to (params?.keySet()?.associateWith { params.get(it)?.toString() } ?: emptyMap())
    }

    @Implementation
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    @Implementation
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        /**
         * Synchronized wrappers make each add, put and clear atomic when the app logs from threads
         * other than the test's.
         */
        val events: MutableList<Pair<String, Map<String, String?>>> = java.util.Collections.synchronizedList(mutableListOf())
        val userProperties: MutableMap<String, String?> = java.util.Collections.synchronizedMap(mutableMapOf())
        /**
         * Null means the app has not called setAnalyticsCollectionEnabled since the last reset.
         */
        var collectionEnabled: Boolean? = null

        /**
         * Clears the events, properties and flag; nothing else clears them, so a test that skips
         * it sees what earlier tests logged.
         */
        fun reset() {
            events.clear()
            userProperties.clear()
            collectionEnabled = null
        }
    }
}

/** Crashlytics keeping what the app records, with collection on or off as the test sets it. */
@Implements(FirebaseCrashlytics::class)
class ShadowFirebaseCrashlytics {
    @Implementation
    fun log(message: String) {
        logs += message
    }

    @Implementation
    fun recordException(throwable: Throwable) {
        exceptions += throwable
    }

    /**
     * Reports the companion flag, so a test that sets it false before CrashlyticsManager.init
     * makes the app see collection as off.
     */
    @Implementation
    fun isCrashlyticsCollectionEnabled(): Boolean = collectionEnabled

    @Implementation
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    /**
     * Does nothing: there are no stored reports to delete.
     */
    @Implementation
    fun deleteUnsentReports() = Unit

    companion object {
        val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val exceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
        /**
         * Starts true, so a test sees collection on unless it sets otherwise; reset puts it back
         * to true.
         */
        var collectionEnabled = true

        fun reset() {
            logs.clear()
            exceptions.clear()
            collectionEnabled = true
        }
    }
}
