package app.crashlytics2

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.podcast.ClientConfig

object CrashlyticsManager {

    private var crashlytics: FirebaseCrashlytics? = null

    fun init(pridarelEnv: ClientConfig) {
        crashlytics = if (pridarelEnv.envOptions.crashlyticsEnabled) {
            FirebaseCrashlytics.getInstance()
        } else {
            FirebaseCrashlytics.getInstance().a()
            // Leaving the field null makes logException drop every call.
            null
        }
    }

    fun isCollectionEnabled() = FirebaseCrashlytics.getInstance().b()

    fun setCollectionEnabled(enable: Boolean) {
        // Acts on the shared instance directly, whether or not init kept a reference.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable)
        Eh.a_2.a.h("Crashlytics analytics ${if (enable) "enabled" else "disabled"}")
    }

    fun logException(message: String, cause: Throwable?) {
        // Nothing is sent before init, or when init found reporting disabled.
        crashlytics ?: return

        crashlytics?.e(message)
        // The message is always logged; an exception is recorded only when a cause is given.
        cause?.let { crashlytics?.recordException(it) }
    }

    fun setUserRole(role: String) {
        Eh.a_2.a.a("Updating user role $role")

        Q8.a_2.a(v9.a_2.a).h("user_role", role)
    }
}
