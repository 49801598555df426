package ads.freewheel

import androidx.media3.common.Timeline
import app.player.media.MediaItemFactory
import app.session.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.AppGraph
import start.StandInBackend
import start.StandInEvents

/**
 * An episode with ad tags played by the media session service's player: the Freewheel loader asks
 * the ad server (the stand-in) for ads, and the preroll is inserted before the content.
 */
@RunWith(RobolectricTestRunner::class)
class AdsPlaybackTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun prerollIsRequestedAndInserted() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val player = play("e200201")

        val requested = StandInEvents.await(15) { StandInEvents.of(backend.port, "ad-request").isNotEmpty() }
        assertTrue("no ad request: state ${player.playbackState} error ${player.playerError} item ${player.currentMediaItem?.localConfiguration?.adsConfiguration}", requested)
        assertEquals("e200201", StandInEvents.of(backend.port, "ad-request").single().getJSONObject("query").getString("caid"))
        assertTrue("no ad break", StandInEvents.await(15) {
            !player.currentTimeline.isEmpty && player.currentTimeline.getPeriod(0, Timeline.Period()).adGroupCount > 0
        })
        val period = player.currentTimeline.getPeriod(0, Timeline.Period())
        assertEquals(0L, period.getAdGroupTimeUs(0))
        assertEquals(1, period.getAdCountInAdGroup(0))
    }

    /** The preroll, played at its rate, calls its impression, quartile and complete URLs on the ad server. */
    @Test
    fun prerollSendsItsTrackingUrlsAsItPlays() {
        val player = play("e200202")
        fun sent() = sent("e200202")
        val done = StandInEvents.await(30) { "complete" in sent() }
        assertTrue("sent ${sent()}: state ${player.playbackState} ad ${player.isPlayingAd} playing ${player.isPlaying} at ${player.currentPosition} error ${player.playerError}", done)
        assertEquals(listOf("complete", "defaultImpression", "firstQuartile", "midPoint", "thirdQuartile"), sent().sorted())
    }

    /** Pausing and resuming the preroll (content still at 0) does not start it again: one impression. */
    @Test
    fun prerollPausedThenResumedSendsItsImpressionOnce() {
        val player = play("e200203")
        fun sent() = sent("e200203")
        assertTrue("sent ${sent()}", StandInEvents.await(15) { player.isPlayingAd && "defaultImpression" in sent() })
        player.pause()
        AppDriver.settle(500)
        player.play()

        assertTrue("sent ${sent()}: ad ${player.isPlayingAd} error ${player.playerError}", StandInEvents.await(30) { "complete" in sent() })
        assertEquals(1, sent().count { it == "defaultImpression" })
    }

    /** Plays the episode on the media session service's player. */
    private fun play(id: String) = AppGraph.servicePlayer().also { this.player = it }.apply {
        setMediaItem(MediaItemFactory().createPodcastMediaItemForToken(AppGraph.episode(backend.port, id), UserSession.empty(), 0, null))
        prepare()
        play()
    }

    /** The names of the tracking calls this episode's preroll made (other tests' prerolls, on the same stand-in, send their own). */
    private fun sent(id: String) = StandInEvents.of(backend.port, "ad-tracking").map { it.getJSONObject("query") }
        .filter { it.optString("asset") == id }.map { it.getString("cn") }

    @After
    fun release() {
        player?.release()
        AppDriver.stopServices()
    }

    private var player: androidx.media3.common.Player? = null
}
