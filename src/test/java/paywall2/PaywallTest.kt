/*
 * Tests the paywall from two sides. One is PaywallPresenter driving a recording view with the
 * app's own paywall repository and authentication holder. The other is MediaItemFactory deciding,
 * for each UserSession, whether an episode's media item is marked paywalled. RecordingView keeps
 * only the states and message ids the presenter hands it, so assertions read what the sheet would
 * display. The presenter and the test's own loadPaywall2 call both get their repository from the
 * same named provider in AppGraph.
 */
package paywall2

import app.componentapi.ContentType
import app.player.media.MediaItemFactory
import app.podcast.PodcastEpisode
import app.session.UserSession
import auth2.AuthenticationHelperHolder
import dealer.PaywallCallback
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import media.isPaywalled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import paywall.PaywallRepository
import paywall.PaywallResult
import start.AppDriver
import start.AppGraph
import start.StandInBackend
import java.lang.ref.WeakReference

/**
 * The paywall of a premium episode: PaywallPresenter with the app's paywall repository (component
 * API cards, the dealer), and which session passes it.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    /** The paywall as the player sheet shows it: what the presenter hands to its view. */
    private class RecordingView : PaywallView {
        /**
         * Every showState call is appended, so single() later proves the presenter showed exactly
         * one state.
         */
        val states = mutableListOf<PaywallState>()
        /**
         * Message resource ids in arrival order; the onDismiss callback is never run.
         */
        val messages = mutableListOf<Int>()
        override fun setHasSubscription(hasSub: Boolean) = Unit
        override fun showState(item: PaywallState) { states += item }
        override fun showLoading() = Unit
        override fun showError() = Unit
        override fun onRetry() = Unit
        override fun onLoginClick() = Unit
        override fun getInstructionText(instructionType: InstructionType) = "instructions"
        override fun dismissDialog() = Unit
        override fun showMessage(messageResId: Int, onDismiss: () -> Unit) { messages += messageResId }
    }

    private object NoTracking : PaywallCallback {
        override fun onPaymentCompleted(data: CapiPaywallResponse.Success, additions: List<String>) = Unit
        override fun onPaymentCompletedWithTransaction(transactionId: String, data: CapiPaywallResponse.Success, additions: List<String>) = Unit
        override fun trackManageSubscription() = Unit
    }

    /**
     * A getter, so each use asks AppGraph again for the provider named paywallRepositoryProvider.
     */
    private val repository get() = AppGraph.provided<PaywallRepository>("paywallRepositoryProvider")

    /**
     * The view is passed only as a WeakReference; the test's local view keeps it reachable while
     * the presenter reports to it.
     */
    private fun presenter(view: PaywallView) = PaywallPresenter(
        WeakReference(view), repository, AppGraph.provided<AuthenticationHelperHolder>("authenticationHelperHolderProvider"),
        NoTracking, AppGraph.app.pridarelEnv, false,
    )

    private fun episode(id: String) = AppGraph.episode(backend.port, id)

    /**
     * Builds the media item the player would get for this session at position 0 and reads
     * isPaywalled() from its metadata.
     */
    private fun paywalled(episode: PodcastEpisode, session: UserSession) =
        MediaItemFactory().createPodcastMediaItemForToken(episode, session, 0, null).mediaMetadata.isPaywalled()

    @Test
    fun paywallShowsTheCardAndCheckoutStaysUnpaid() {
        // check throws IllegalStateException if login fails, so no paywall step runs signed out.
        check(AppDriver.login())
        val view = RecordingView()
        val presenter = presenter(view)

        presenter.loadProduct("e200501", ContentType.PODCAST)
        AppDriver.settle(2000)
        // The cast fails the test if the one shown state is anything but Instructions.
        val shown = view.states.single() as PaywallState.Instructions
        assertEquals("Plus-tilaus", shown.title)
        assertFalse(shown.showLoginSuggestion)

        // The card's button: checkout through the dealer, which takes no payment here.
        val card = (repository.loadPaywall2().blockingGet() as PaywallResult.SubscriptionRequired).subscriptions.single()
        // The card is the single subscription of a SubscriptionRequired result, fetched by
        // blocking on loadPaywall2, and it goes to startCheckout with no additions.
        presenter.startCheckout(card, emptyList())
        AppDriver.settle(2000)
        // The only message is checkout_failed, and afterwards the signed-in session still gets a
        // paywalled item.
        assertEquals(listOf(resources.R.string.checkout_failed), view.messages)
        assertTrue(paywalled(episode("e200501"), AppGraph.app.pridarelEnv.account.userSession))
    }

    @Test
    fun paywallPerSubscriptionRole() {
        val premium = episode("e200501")
        // role() makes a session from AppGraph.token for the role name plus a fixed refresh token.
        fun role(name: String) = UserSession(AppGraph.token(name), "refresh")

        // Without a session the premium episode is paywalled; the last line shows the other
        // episode is not, even without a session.
        assertTrue(paywalled(premium, UserSession.empty()))
        assertTrue(paywalled(premium, role("Registered_User")))
        // An ad-funded subscription still gets the sample.
        assertTrue(paywalled(premium, role("Subscribed_Avod_User")))
        assertFalse(paywalled(premium, role("Subscribed_User")))
        assertFalse(paywalled(premium, role("Subscribed_Limited_User")))
        assertFalse(paywalled(episode("e200101"), UserSession.empty()))
    }
}
