package app.offline

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import app.download.DownloadedEpisodesState
import app.download.DownloadedEpisodesViewModel
import app.session.UserSession
import auth.AuthRepository
import auth.model.AuthenticationStatus
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppDriver
import start.RealTimeAudioTrack
import start.StandInBackend
import stubs.backend.BackendServer
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Job 5: a paid user downloads an episode (SyvolixFragmentViewModel.toggleDownload, OfflineUseCases,
 * OfflineRepository, SyvolixDownloadService), sees it on the downloads page, plays it with the
 * backend gone, and deletes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = [RealTimeAudioTrack::class])
class OfflineDownloadTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    /**
     * The stand-in grants no subscription: the test makes the signed-in user paid by giving the
     * session an OVP token with a subscriber's role, signed as the stand-in signs its tokens.
     */
    private fun makePaid(activity: SyvolixActivity) {
        val account = activity.pridarelEnv.account as AuthRepository
        val session = account.fetchUserSession().blockingGet()
        val secret = Regex("\"signing_secret\"\\s*:\\s*\"([^\"]+)\"").find(
            BackendServer::class.java.getResource("/backend/accounts.json")!!.readText(),
        )!!.groupValues[1]
        val (header, payload) = session.token.split(".")
        val claims = String(Base64.getUrlDecoder().decode(payload)).replace("\"Registered_User\"", "\"Subscribed_User\"")
        val body = header + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        val token = body + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.toByteArray()))
        account.updateAuthStatus(AuthenticationStatus(account.fetchAccountToken().blockingGet(), UserSession(token, session.refreshToken)))
        assertTrue(account.fetchUserSession().blockingGet().isSubscribedNoAvod())
    }

    /** Starts the download service for the intents the app sent it, as Android would. */
    private fun runDownloadService() {
        val application = activity.application as Application
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: break
            started += intent.toString()
            if (intent.component?.className == SyvolixDownloadService::class.java.name) {
                (service ?: Robolectric.buildService(SyvolixDownloadService::class.java, intent).create().get().also { service = it })
                    .onStartCommand(intent, 0, ++startId)
            }
        }
    }

    private lateinit var activity: SyvolixActivity
    private var service: SyvolixDownloadService? = null
    private var startId = 0
    private val started = mutableListOf<String>()

    @Test
    fun downloadListPlayOfflineAndDelete() {
        activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        makePaid(activity)
        AppDriver.online()

        val downloads = ViewModelProvider(activity)[DownloadedEpisodesViewModel::class.java]
        var listed: DownloadedEpisodesState? = null
        val scope = MainScope()
        scope.launch { downloads.getView().collect { listed = it } }

        ViewModelProvider(activity)[SyvolixFragmentViewModel::class.java].toggleDownload("e200101", false)
        fun listedIds() = (listed as? DownloadedEpisodesState.Success)?.items?.map { it.id } ?: emptyList()
        val downloaded = AppDriver.settleUntil(30_000) {
            runDownloadService()
            listedIds() == listOf("e200101") && service?.syvolixDownloadManager?.currentDownloads?.isEmpty() == true
        }
        assertTrue("not downloaded: $started ${service?.syvolixDownloadManager?.currentDownloads?.map { it.state }} $listed", downloaded)

        // Offline: the episode plays from the download.
        BackendServer.stop(backend.port)
        activity.handlePlayerAction(Play("e200101", ItemType.PODCAST_EPISODE, EpisodeFilter.DOWNLOADED))
        val controller = activity.controller!!
        val playing = AppDriver.settleUntil(15_000) { controller.isPlaying }
        assertTrue("not playing offline: ${controller.playerError}", playing)
        controller.stop()

        (listed as DownloadedEpisodesState.Success).onToggleDownload("e200101")
        val deleted = AppDriver.settleUntil(10_000) { runDownloadService(); listedIds().isEmpty() }
        assertTrue("not deleted: ${listedIds()}", deleted)
        scope.cancel()
    }
}
