package app.analytics

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cmp.consent.SpClientHandler
import cmp.viewmodel.CopCmpViewModel
import com.adobe.marketing.mobile.Edge
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.AppGraph

/**
 * The app's analytics as it runs: Firebase user properties that follow the session, and the CDP
 * page event, sent when the user is ad-free and has consented, on consent and each time the app
 * comes to the foreground.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = [ShadowFirebaseAnalytics::class, ShadowFirebaseCrashlytics::class])
class AppAnalyticsTest {
    companion object {
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppDriver.installExceptionHandler()
            port = AppDriver.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppDriver.stopBackend(port)
    }

    @Test
    fun userPropertiesAndCdpPageEventsFollowTheSessionAndConsent() {
        ShadowFirebaseAnalytics.reset()
        val controller = AppDriver.launch(AppDriver.startIntent(null))
        AppDriver.settle(3000)
        assertEquals("0", ShadowFirebaseAnalytics.userProperties["user_logged_in"])

        AppGraph.signIn("Subscribed_User")
        AppDriver.settle(1000)
        assertEquals("1", ShadowFirebaseAnalytics.userProperties["user_logged_in"])
        assertEquals("Subscribed_User", ShadowFirebaseAnalytics.userProperties["user_customer_type"])

        val sent = Edge.getSentEvents().size
        SpClientHandler(ViewModelProvider(controller.get() as FragmentActivity)[CopCmpViewModel::class.java])
            .onConsentReady(SPConsents(SPGDPRConsent(GDPRConsent(mapOf("IABTCF_gdprApplies" to "1"), listOf("pd", "p1", "am", "ma", "cx", "ad")))))
        AppDriver.settle(1000)
        assertEquals(sent + 1, Edge.getSentEvents().size)

        // The app goes to the background and comes back.
        controller.pause().stop()
        AppDriver.settle(1500)
        controller.start().resume()
        AppDriver.settle(1000)
        assertEquals(sent + 2, Edge.getSentEvents().size)
    }
}
