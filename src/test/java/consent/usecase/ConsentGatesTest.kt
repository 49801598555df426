/*
 * Applies a GDPR answer through ConsentUseCases.setConsents, accepting the given purpose ids. It
 * then checks which trackers each answer enables: Firebase Analytics collection and user
 * properties through ShadowFirebaseAnalytics, and Edge events with Consent values. The use case is
 * built from AppGraph, served by the StandInBackend class rule. The analytics shadow is reset
 * before each test. Edge's sent-event list is compared against a count taken at the start of the
 * test, not against zero.
 */
package consent.usecase

import app.analytics.ShadowFirebaseAnalytics
import app.analytics.ShadowFirebaseCrashlytics
import app.structure.StructureApiRepository
import com.adobe.marketing.mobile.Edge
import com.adobe.marketing.mobile.edge.consent.Consent
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppGraph
import start.StandInBackend

/** Which of the user's consents lets which tracker run, as ConsentUseCases applies an answer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class, ShadowFirebaseCrashlytics::class])
class ConsentGatesTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)

        /** The stand-in's purpose ids (structure.json cmp_config). */
        val ALL = arrayOf("pd", "p1", "am", "ma", "cx", "ad")
    }

    /**
     * Without this reset, collectionEnabled and userProperties would carry over from the previous
     * test.
     */
    @Before
    fun reset() = ShadowFirebaseAnalytics.reset()

    private val env get() = AppGraph.app.pridarelEnv

    /**
     * Builds a new ConsentUseCases on each call and blocks until setConsents finishes. The answer
     * marks GDPR as applying and lists the accepted purposes; any id left out counts as refused.
     */
    private fun give(vararg accepted: String) = runBlocking {
        ConsentUseCases(
            AppGraph.get("preferencesStorage"), AppGraph.provided<StructureApiRepository>("structureRepositoryProvider"),
            AppGraph.app, env,
        ).setConsents(SPConsents(SPGDPRConsent(GDPRConsent(mapOf("IABTCF_gdprApplies" to "1", "IABTCF_TCString" to "TC"), accepted.toList()))))
    }

    @Test
    fun analyticsCollectionFollowsTheAnalyticsPurposeOnly() {
        // Accepting only "ad" turns collection on, and accepting the other five without "ad" turns
        // it off.
        give("ad")
        assertEquals(true, ShadowFirebaseAnalytics.collectionEnabled)

        give("pd", "p1", "am", "ma", "cx")
        assertEquals(false, ShadowFirebaseAnalytics.collectionEnabled)
        // Each purpose gets a property named cookieConsent_sp plus its id: "1" if accepted, "0" if
        // refused.
        assertEquals("1", ShadowFirebaseAnalytics.userProperties["cookieConsent_sppd"])
        assertEquals("0", ShadowFirebaseAnalytics.userProperties["cookieConsent_spad"])
    }

    @Test
    fun cdpEventsOnlyWhenAdFreeAndEveryPurposeAccepted() {
        val sent = Edge.getSentEvents().size

        give(*ALL)
        assertEquals("not subscribed", sent, Edge.getSentEvents().size)

        // An ad-funded subscription still sends nothing, even with every purpose accepted.
        AppGraph.signIn("Subscribed_Avod_User")
        give(*ALL)
        assertEquals("an ad-funded subscription", sent, Edge.getSentEvents().size)

        AppGraph.signIn("Subscribed_User")
        env.envOptions.clientId = "segment-a"
        give("pd", "p1", "am", "ma", "cx")
        assertEquals("one purpose refused", sent, Edge.getSentEvents().size)
        // A refused purpose also clears clientId: "segment-a" becomes "".
        assertEquals("", env.envOptions.clientId)

        give(*ALL)
        // Exactly one event is sent once the user has a plain subscription and all six purposes
        // are accepted, and collect consent is "y".
        assertEquals(sent + 1, Edge.getSentEvents().size)
        @Suppress("UNCHECKED_CAST")
        val consents = Consent.getConsents()["consents"] as Map<String, Any?>
        assertEquals(mapOf("val" to "y"), consents["collect"])
    }
}
