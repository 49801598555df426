package fi.pridarel.syvolix.ui

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import app.analytics.ShadowFirebaseAnalytics
import app.saveddata.CommonDataStore
import backend.config.getVersionCode
import fi.pridarel.syvolix.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.AppDriver
import start.AppGraph
import start.StandInBackend
import stubs.backend.BackendServer

/**
 * The in-app review prompt and the update dialog as SyvolixActivity triggers them at its start:
 * the review from the stored play time, review time and version (premium users only), asked of
 * Play's review API as the code gets it (ReviewManagerFactory; the device has no Play Store); the
 * update dialog from the app configuration the structure API (the stand-in) serves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = [ShadowFirebaseAnalytics::class])
class InAppDialogsTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    /**
     * The recorded events are shared between tests, so they are cleared before each one or
     * reviewEvents would count earlier tests' events.
     */
    @Before
    fun resetTrackers() = ShadowFirebaseAnalytics.reset()

    /**
     * Looked up from AppGraph under "userPreferences" on every access.
     */
    private val store: CommonDataStore get() = AppGraph.get("userPreferences")

    /** The labels of the review dialog's analytics events ("show" when asked, "open" when the flow opens). */
    private val reviewEvents get() = ShadowFirebaseAnalytics.events.toList()
        .filter { it.second.containsValue("review") }.mapNotNull { e -> listOf("show", "open").firstOrNull { it in e.second.values } }

    /** Stores the review state the app keeps, then starts the app as the launcher does. */
    private fun startWith(premium: Boolean, reviewsFrom: Long?, playedMinutes: Int, promptedOn: Long? = null) {
        // The sign-in comes before the store writes and the start, so the start-up check sees a
        // subscriber; a non-premium run signs nobody in.
        if (premium) AppGraph.signIn("Subscribed_User")
        // runBlocking waits until each write has finished before the app starts. A null
        // reviewsFrom or promptedOn leaves that key unwritten.
        runBlocking {
            reviewsFrom?.let { store.setInAppReviewTimeWhenReviewsEnabled(it) }
            store.setInAppReviewContentPlayedTimeInMinutes(playedMinutes)
            promptedOn?.let { store.setInAppReviewVersionThatPromptShownOn(it) }
        }
        AppDriver.start()
    }

    /**
     * first() reads the value each flow currently holds.
     */
    private fun played(): Int = runBlocking { store.getInAppReviewContentPlayedTimeInMinutes().first() }
    private fun promptedOn(): Long? = runBlocking { store.getInAppReviewVersionThatPromptShownOn().first() }

    @Test
    fun reviewIsRequestedAtStartOnceItIsDue() {
        // The review time is a second in the past and 240 minutes have been played, so the review
        // is due at start.
        startWith(premium = true, reviewsFrom = System.currentTimeMillis() - 1000, playedMinutes = 240)

        // Waits up to 10000 ms for a prompted version to be stored. It must be the running version
        // code, and the played minutes must be back at 0.
        assertTrue(AppDriver.settleUntil(10000) { promptedOn() != null })
        val version = getVersionCode(AppGraph.app)
        assertEquals(version, promptedOn())
        assertEquals(0, played())
        // Play's review API answers that the Play Store is not installed: no review flow opens.
        assertEquals(listOf("show"), reviewEvents)
    }

    @Test
    fun noReviewBeforeTheFourHoursOfPlayAreReached() {
        // 239 minutes is one below the 240 of the test before, so the played time stays and
        // nothing is stored or logged.
        startWith(premium = true, reviewsFrom = System.currentTimeMillis() - 1000, playedMinutes = 239)
        AppDriver.settle(2000)

        assertEquals(239, played())
        assertNull(promptedOn())
        assertEquals(emptyList<String>(), reviewEvents)
    }

    @Test
    fun noReviewForAUserWithoutSubscription() {
        // The time and the 500 minutes both qualify, but nobody is signed in as a subscriber.
        startWith(premium = false, reviewsFrom = System.currentTimeMillis() - 1000, playedMinutes = 500)
        AppDriver.settle(2000)

        assertNull(promptedOn())
        assertEquals(emptyList<String>(), reviewEvents)
    }

    @Test
    fun theFirstStartSetsTheReviewTimeAWeekAheadAndAsksNothingBefore() {
        val before = System.currentTimeMillis()
        startWith(premium = true, reviewsFrom = null, playedMinutes = 500)
        // With no review time stored, the start is expected to store one; await repeats the read
        // until it gives a value.
        val from = AppDriver.await { runBlocking { store.getInAppReviewTimeWhenReviewsEnabled().first() } }

        // A week is 7 × 24 × 3600 × 1000 = 604,800,000 ms. The stored time must lie between the
        // test's start plus a week and now plus a week, which leaves room for the time the start
        // took.
        val week = 7 * 24 * 3600 * 1000L
        assertTrue("$from", from in before + week..System.currentTimeMillis() + week)
        assertNull(promptedOn())
        assertEquals(emptyList<String>(), reviewEvents)
    }

    @Test
    fun oneReviewPerVersion() {
        val version = getVersionCode(AppGraph.app)
        // The prompt already shows as given on this version, so the 500 minutes stay stored and
        // nothing is logged.
        startWith(premium = true, reviewsFrom = System.currentTimeMillis() - 1000, playedMinutes = 500, promptedOn = version)
        AppDriver.settle(2000)

        assertEquals(500, played())
        assertEquals(emptyList<String>(), reviewEvents)
    }

    /** The stand-in's app configuration for this app, as its structure API serves it. */
    @Suppress("UNCHECKED_CAST")
    private fun servedVersion(key: String): MutableMap<String, Any?> {
        // The running servers are read by reflection from BackendServer's static RUNNING map,
        // keyed by port. The one on this class's port is taken, and !! fails if none runs there.
        val server = (BackendServer::class.java.getDeclaredField("RUNNING").apply { isAccessible = true }
            .get(null) as Map<Int, BackendServer>)[backend.port]!!
        val content = BackendServer::class.java.getDeclaredField("content").apply { isAccessible = true }.get(server)
        val structure = content.javaClass.getDeclaredField("structure").apply { isAccessible = true }.get(content) as Map<String, Any?>
        return (structure["apps"] as List<MutableMap<String, Any?>>)[0][key] as MutableMap<String, Any?>
    }

    /**
     * Sets the served version_code only while block runs and puts the old value back in finally.
     * That way a failed assertion still restores it for the other tests, which share the backend.
     */
    private fun <T> withServed(key: String, versionCode: Int, block: () -> T): T {
        val served = servedVersion(key)
        val old = served["version_code"]
        // These tests pass 99999, a code above the app's, so the app's own version counts as below
        // it.
        served["version_code"] = versionCode
        try {
            return block()
        } finally {
            served["version_code"] = old
        }
    }

    /**
     * The last AlertDialog still showing; await repeats until there is one.
     */
    private fun updateDialog(): AlertDialog =
        AppDriver.await { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing } }

    /**
     * The !! fails if the dialog has no message view.
     */
    private fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun aVersionBelowTheMinimumGetsTheForcedUpdateDialog() = withServed("minimum_version", 99999) {
        val activity = AppDriver.start()
        val dialog = updateDialog()
        assertEquals("Päivitä sovellus.", dialog.message())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(500)
        // nextStartedActivity removes each intent it returns, so generateSequence collects every
        // started intent until none are left.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue("$started", started.any { it.action == Intent.ACTION_VIEW && it.dataString == "market://details?id=${activity.packageName}" })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aVersionBelowTheRecommendedOneMayCancelTheUpdate() = withServed("recommended_version", 99999) {
        val activity = AppDriver.start()
        val dialog = updateDialog()
        assertEquals("Uusi versio on saatavilla.", dialog.message())

        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.settle(500)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anUnwantedLogoutShowsItsDialogOnceAfterTheActivityPausedAndResumed() {
        val controller = AppDriver.launch(AppDriver.startIntent(null))
        // Two pause and resume rounds happen before the flag is set, so a dialog shown on every
        // resume would appear more than once.
        repeat(2) { controller.pause().resume() }
        AppDriver.settle(1000)

        // What SessionManager does when a session cannot be refreshed.
        AppGraph.app.pridarelEnv.account.isUnwantedLogout = true
        AppDriver.settle(1000)

        val message = controller.get().getString(R.string.unwanted_logout_message)
        // Counted by message over all dialogs shown, so exactly one dialog with the
        // unwanted-logout text is required.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().count { it.message() == message })
    }
}
