package app.crashlytics2

import app.analytics.ShadowFirebaseAnalytics
import app.analytics.ShadowFirebaseCrashlytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.AppGraph
import start.StandInBackend
import timber.log.Timber
import java.io.IOException

/**
 * The crash and error logging trees the application plants at its start: errors go to Crashlytics
 * (once the consent step has set it up) and to the analytics error event, by category.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class, ShadowFirebaseCrashlytics::class])
class CrashReportingTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Before
    fun reset() {
        ShadowFirebaseAnalytics.reset()
        ShadowFirebaseCrashlytics.reset()
        // Timber is one per process: keep only the trees this test's application planted.
        val planted = Timber.forest().takeLast(2)
        Timber.uprootAll()
        planted.forEach { Timber.plant(it) }
    }

    @After
    fun uproot() = Timber.uprootAll()

    private fun errorEvents() = ShadowFirebaseAnalytics.events.filter { it.first == "error" }.map { it.second }

    @Test
    fun treesPlantedAtStartReportAnError() {
        assertEquals(listOf(CrashlyticsLogTree::class, ErrorReportingTree::class), Timber.forest().map { it::class })
        // The first activity start answers the consent platform, which sets Crashlytics up.
        AppDriver.launch(AppDriver.startIntent(null))
        AppDriver.settle(2000)
        reset()

        val failure = IOException("socket closed")
        Timber.tag("player").e(failure, "Playback failed for someone@example.com")

        assertEquals(listOf(failure), ShadowFirebaseCrashlytics.exceptions.toList())
        val event = errorEvents().single()
        assertEquals("player", event["error_category"])
        // The message (Timber adds the stack trace) with addresses masked, then the cause's message.
        assertTrue(event["error_name"]!!.startsWith("Playback failed for <email>\n"))
        assertTrue(event["error_name"]!!.endsWith(" socket closed"))
    }

    @Test
    fun whatEachTreeReports() {
        CrashlyticsManager.init(AppGraph.app.pridarelEnv)

        Timber.tag("crashlytics").i("breadcrumb")
        Timber.tag("network").w("only a warning")
        Timber.tag("authentication").e("Login failed")
        Timber.tag("somewhere").e("Odd state")

        // Crashlytics: errors and anything tagged for it; analytics: errors only.
        assertEquals(listOf("breadcrumb", "Login failed", "Odd state"), ShadowFirebaseCrashlytics.logs.toList())
        assertEquals(
            listOf("authentication" to "Login failed", "uncategorized" to "Odd state null"),
            errorEvents().map { it["error_category"] to it["error_name"] },
        )
    }

    @Test
    fun nothingGoesToCrashlyticsWhenCollectionIsOff() {
        ShadowFirebaseCrashlytics.collectionEnabled = false
        CrashlyticsManager.init(AppGraph.app.pridarelEnv)

        Timber.e(IOException("x"), "Failed")

        assertTrue(ShadowFirebaseCrashlytics.logs.isEmpty())
        assertTrue(ShadowFirebaseCrashlytics.exceptions.isEmpty())
    }

    @Test
    fun enablingCollectionAfterAnOffStartReportsLaterErrors() {
        ShadowFirebaseCrashlytics.collectionEnabled = false
        CrashlyticsManager.init(AppGraph.app.pridarelEnv)
        // What the crash reports screen's enable action does.
        CrashlyticsManager.setCollectionEnabled(true)

        val failure = IOException("x")
        Timber.e(failure, "Failed")

        assertEquals(listOf(failure), ShadowFirebaseCrashlytics.exceptions.toList())
    }
}
