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
        val player = AppGraph.servicePlayer().also { this.player = it }
        val episode = AppGraph.episode(backend.port, "200201")
        player.setMediaItem(MediaItemFactory().createPodcastMediaItemForToken(episode, UserSession.empty(), 0, null))
        player.prepare()
        player.play()

        val requested = StandInEvents.await(15) { StandInEvents.of(backend.port, "ad-request").isNotEmpty() }
        assertTrue("no ad request: state ${player.playbackState} error ${player.playerError} item ${player.currentMediaItem?.localConfiguration?.adsConfiguration}", requested)
        assertEquals("200201", StandInEvents.of(backend.port, "ad-request").single().getJSONObject("query").getString("caid"))
        assertTrue("no ad break", StandInEvents.await(15) {
            !player.currentTimeline.isEmpty && player.currentTimeline.getPeriod(0, Timeline.Period()).adGroupCount > 0
        })
        val period = player.currentTimeline.getPeriod(0, Timeline.Period())
        assertEquals(0L, period.getAdGroupTimeUs(0))
        assertEquals(1, period.getAdCountInAdGroup(0))
    }

    @After
    fun release() {
        player?.release()
        AppDriver.stopServices()
    }

    private var player: androidx.media3.common.Player? = null
}
