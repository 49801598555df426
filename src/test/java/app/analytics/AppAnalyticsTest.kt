package app.analytics

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.structure.StructureApiRepository
import com.adobe.marketing.mobile.Edge
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.usecase.ConsentUseCases
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.AppGraph
import start.StandInBackend

/**
 * The app's analytics as it runs: Firebase user properties that follow the session, and the CDP
 * page event, sent while the user is ad-free and has consented: on consent, and each time the
 * app comes to the foreground.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class, ShadowFirebaseCrashlytics::class])
class AppAnalyticsTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun userPropertiesAndCdpPageEventsFollowTheSessionAndConsent() {
        ShadowFirebaseAnalytics.reset()
        val env = AppGraph.app.pridarelEnv
        // As the first activity does.
        AppGraph.app.initialize()
        AppDriver.settle(500)
        assertEquals("0", ShadowFirebaseAnalytics.userProperties["user_logged_in"])

        check(AppDriver.login())
        AppDriver.settle(500)
        assertEquals("1", ShadowFirebaseAnalytics.userProperties["user_logged_in"])
        assertEquals(env.account.userSession.role, ShadowFirebaseAnalytics.userProperties["user_customer_type"])

        AppGraph.signIn("Subscribed_User")
        val sent = Edge.getSentEvents().size
        runBlocking {
            ConsentUseCases(AppGraph.get("preferencesStorage"), AppGraph.provided<StructureApiRepository>("structureRepositoryProvider"), AppGraph.app, env)
                .setConsents(SPConsents(SPGDPRConsent(GDPRConsent(mapOf("IABTCF_gdprApplies" to "1"), listOf("pd", "p1", "am", "ma", "cx", "ad")))))
        }
        assertEquals(sent + 1, Edge.getSentEvents().size)

        // The app goes to the background and comes back, as the process lifecycle reports it.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.STARTED
        assertTrue("no page event on coming to the foreground", Edge.getSentEvents().size > sent + 1)
    }
}
