package app.crashlytics2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import app.podcast.ClientConfig
import timber.log.Timber

object CrashlyticsManager {

    private var crashlytics: FirebaseCrashlytics? = null

    fun init(pridarelEnv: ClientConfig) {
        crashlytics = if (isCollectionEnabled()) {
            FirebaseCrashlytics.getInstance()
        } else {
            FirebaseCrashlytics.getInstance().deleteUnsentReports()
            // Leaving the field null makes logException drop every call until collection is enabled.
            null
        }
    }

    fun isCollectionEnabled() = FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled()

    fun setCollectionEnabled(enable: Boolean) {
        // Acts on the shared instance directly, whether or not init kept a reference.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable)
        if (enable) crashlytics = FirebaseCrashlytics.getInstance()
        Timber.i("Crashlytics analytics ${if (enable) "enabled" else "disabled"}")
    }

    fun logException(message: String, cause: Throwable?) {
        // Nothing is sent before init, or when init found reporting disabled and it was not enabled since.
        crashlytics ?: return

        crashlytics?.log(message)
        // The message is always logged; an exception is recorded only when a cause is given.
        cause?.let { crashlytics?.recordException(it) }
    }

    fun setUserRole(role: String) {
        Timber.d("Updating user role $role")

        Firebase.crashlytics.setCustomKey("user_role", role)
    }
}
