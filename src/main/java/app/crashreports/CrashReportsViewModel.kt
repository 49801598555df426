package app.crashreports

import androidx.lifecycle.ViewModel
import app.analytics.FirebaseTracker
import app.crashlytics2.CrashlyticsManager
import logging.Log2 as Logger
import app.podcast.ClientConfig
import app.saveddata.CommonDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.asFlow

class CrashReportsViewModel(
    private val commonDataStore: CommonDataStore,
    private val environment: ClientConfig
) : ViewModel() {

    /**
     * Each read builds a new lambda. It stores the consent first and then turns on Crashlytics
     * collection.
     */
    val enableAction: () -> Unit
        get() = { setReportingAllowed(true); CrashlyticsManager.setCollectionEnabled(true) }

    fun setReportingAllowed(allowed: Boolean) {
        commonDataStore.setCrashReportsAllowedPreference(allowed)
    }

    fun resetReportingData() {
        commonDataStore.setCrashReportsDialogShown()
    }

    /**
     * True only while reports are not allowed and the dialog has not been shown. Emits nothing
     * until both flows have emitted once. Both flows follow every edit of the store, one after the
     * other, so an edit can pair a new value with the other flow's old one: only changes are
     * passed on.
     */
    val showSendErrorReportsDialog: Flow<Boolean>
        get() = combine(
            commonDataStore.getCrashReportsAllowedPreferenceFlow(),
            commonDataStore.getCrashReportsDialogShownFlow()
        ) { crashReportsAllowed, dialogShown -> !crashReportsAllowed && !dialogShown }.distinctUntilChanged()

    /**
     * Cold flow, so nothing is tracked until it is collected. Every user id or account change
     * re-applies the Firebase user properties and the Crashlytics guest role.
     */
    fun updateFirebaseAnalyticsUser(): Flow<Unit> =
        merge(
            environment.account.observeUserEmail().map { }.asFlow(),
            environment.account.observeUserSession().map { }.asFlow()
        )
            .onEach {
                Logger.log("User data updated")
                FirebaseTracker.setUserProperties(environment)
                CrashlyticsManager.setUserRole(if (environment.account.isLoggedIn) "user" else "guest")
            }
}
