package cmp.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.FragmentActivity
import app.analytics.ShadowFirebaseAnalytics
import app.analytics.ShadowFirebaseCrashlytics
import app.consent.DefaultConsentRepository
import cmp.consent.SpClientHandler
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentData
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.AppGraph
import start.StandInBackend

/**
 * The consent platform on the app's first start (its stand-in shows nothing and answers as a user
 * who has not decided), then the user's answers given through the platform's client callbacks,
 * and the privacy manager opened from the settings page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = [ShadowFirebaseAnalytics::class, ShadowFirebaseCrashlytics::class])
class ConsentFlowTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Before
    fun resetTrackers() = ShadowFirebaseAnalytics.reset()

    private val undecided = ConsentData(false, false, false, false, false, false, true, "")

    /** The stand-in's purpose ids (structure.json cmp_config): pd, p1, am, ma, cx, ad. */
    private fun answer(vararg accepted: String) = SPConsents(
        SPGDPRConsent(GDPRConsent(mapOf("IABTCF_gdprApplies" to "1", "IABTCF_TCString" to "TC-${accepted.size}"), accepted.toList())),
    )

    private fun stored(): ConsentData = runBlocking { AppGraph.get<DefaultConsentRepository>("preferencesStorage").getConsents() }

    private fun startApp(): Activity = AppDriver.launch(AppDriver.startIntent(null)).get().also { AppDriver.settle(3000) }

    private fun client(activity: Activity) =
        SpClientHandler(ViewModelProvider(activity as FragmentActivity)[CopCmpViewModel::class.java])

    @Test
    fun firstStartStoresTheAnswerAndTheTrackersFollowIt() {
        val activity = startApp()
        assertEquals(undecided, stored())
        assertEquals(false, ShadowFirebaseAnalytics.collectionEnabled)
        assertEquals("0", ShadowFirebaseAnalytics.userProperties["cookieConsent_spad"])

        client(activity).onConsentReady(answer("pd", "p1", "am", "ma", "cx", "ad"))
        AppDriver.settle(1000)
        assertEquals(ConsentData(true, true, true, true, true, true, true, "TC-6"), stored())
        assertEquals(true, ShadowFirebaseAnalytics.collectionEnabled)
        assertEquals("1", ShadowFirebaseAnalytics.userProperties["cookieConsent_spad"])

        client(activity).onConsentReady(answer())
        AppDriver.settle(1000)
        assertEquals(ConsentData(false, false, false, false, false, false, true, "TC-0"), stored())
        assertEquals(false, ShadowFirebaseAnalytics.collectionEnabled)
        assertEquals("0", ShadowFirebaseAnalytics.userProperties["cookieConsent_spad"])
    }

    @Test
    fun privacyManagerFromSettingsStoresItsAnswer() {
        val activity = startApp()
        client(activity).onConsentReady(answer("pd", "p1", "am", "ma", "cx", "ad"))
        AppDriver.settle(1000)
        assertTrue(stored().hasConsent())

        // The first start asks about error reports first.
        AppDriver.click(activity, "Not now")
        AppDriver.settle(1000)
        // The settings page, as the app's navigator opens it for the toolbar's settings item.
        (activity as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<androidx.navigation.fragment.NavHostFragment>().first().navController.navigate("settings")
        AppDriver.settle(2000)
        assertTrue("no privacy settings on ${AppDriver.screen(activity)}: ${AppDriver.texts(activity)}", AppDriver.click(activity, "Privacy settings"))
        AppDriver.settle(2000)

        // The stand-in's privacy manager closes at once with the answer of a user who has not decided.
        assertEquals(undecided, stored())
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
