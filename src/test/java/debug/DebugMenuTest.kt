package debug

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import start.Offline
import start.StandInBackend
import start.AppGraph
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.session.UserSession
import org.json.JSONArray
import org.json.JSONObject
import backend.config.BackendProfile
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import preferences.BackendPreferences

/** The debug menu, opened from the settings page of SyvolixActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DebugMenuTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    private fun openDebugMenu(beforeOpening: () -> Unit = {}): android.app.Activity {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "settings")
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Debug menu"))
        beforeOpening()
        assertTrue(AppDriver.click(activity, "Debug menu"))
        assertTrue(AppDriver.waitForText(activity, "Entitlements:"))
        return activity
    }

    @Test
    fun debugMenuShowsEntitlementsAndTheBackendProfileAndResetsConsent() {
        val activity = openDebugMenu()
        // The profile selector shows the stored profile (none stored, the stand-in's port set: StandIn).
        assertTrue(AppDriver.texts(activity).contains("StandIn"))

        val defaults = activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE)
        defaults.edit().putString("IABTCF_TCString", "CP-test").putString("other", "kept").commit()
        assertTrue(AppDriver.click(activity, "Clear all consent data"))
        AppDriver.settle(500)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cleared."))
        assertEquals(setOf("other"), defaults.all.keys.filter { it == "other" || it.startsWith("IABTCF_") }.toSet())
    }

    @Test
    fun debugMenuOpensAPageById() {
        val activity = openDebugMenu()
        assertTrue(AppDriver.click(activity, "Open 66600"))
        AppDriver.settle(3000)
        assertEquals("debug_page/{page_id}", AppDriver.screen(activity))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    /** The backend profile as the app's graph builds it at the app's (re)start. */
    private fun profile(): BackendProfile = AppGraph.get("userSessionStore")

    /**
     * Runs the main looper's tasks one by one until the condition holds (at most [tasks]): while a
     * drop-down's popup is open, Compose asks for its position every frame, so the looper is
     * never idle and settle() would not return.
     */
    private fun step(tasks: Int, condition: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(tasks) {
            if (condition()) return true
            looper.runOneTask()
        }
        return condition()
    }

    /** Picks the environment in the overall profile's drop-down (it shows [shown]). */
    private fun pick(activity: android.app.Activity, shown: String, environment: String) {
        assertTrue(AppDriver.click(activity, shown))
        assertTrue(step(500) { "Staging" in AppDriver.texts(activity) })
        assertTrue(AppDriver.click(activity, environment))
        assertTrue(step(500) { "Staging" !in AppDriver.texts(activity) })
        AppDriver.settle(300)
    }

    @Test
    fun pickingABackendProfileInTheDropDownSwitchesTheAppsBackends() {
        val activity = openDebugMenu()
        assertEquals("http://127.0.0.1:${backend.port}/capi/api/", profile().componentApiUrl)

        pick(activity, "StandIn", "Production")
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Production", BackendPreferences.getOverallBackendPreference(context))
        assertEquals("Production", BackendPreferences.getCapiBackendPreference(context))
        assertEquals("https://prod-component-api.services.media.example/api/", profile().componentApiUrl)

        pick(activity, "Production", "StandIn")
        assertEquals("http://127.0.0.1:${backend.port}/capi/api/", profile().componentApiUrl)
    }

    /**
     * Signs in at the stand-in, then gives the session's OVP token entitlements, signed as the
     * stand-in signs its tokens (it grants none itself; a token it cannot verify gets the session
     * logged out).
     */
    private fun signInWithEntitlements(vararg entitlements: String) {
        AppDriver.login()
        val account = AppGraph.app.pridarelEnv.account
        val status = account.authenticationStatus
        val token = Offline.resigned(status.ovpAuthToken.token) { JSONObject(it).put("ent", JSONArray(entitlements.toList())).toString() }
        account.authenticationStatus = status.copy(ovpAuthToken = UserSession(token, status.ovpAuthToken.refreshToken))
    }

    @Test
    fun sessionsEntitlementsAreListed() {
        val activity = openDebugMenu { signInWithEntitlements("podcast_premium", "radio_plus") }
        val texts = AppDriver.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("0 = podcast_premium", "1 = radio_plus")))
        assertTrue(texts.toString(), "Logged out" !in texts)
    }
}
