/*
 * Plays one episode on the service player from AppGraph, waits until the backend has recorded a
 * logger event whose query has evt heartbeat, then checks that query's fields against the episode.
 * Events are read back through StandInEvents by port and name, so only what reached the backend
 * counts. The player is kept in a field so release() in @After can free it and stop the services
 * even when an assertion fails.
 */
package media.analytics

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
 * An episode played by the media session service's player: its logger (AudioLoggerManager, with
 * the specification the stand-in serves) builds the event URLs, and AnalyticsSenderWorker sends
 * them through WorkManager to the stand-in's analytics endpoint.
 */
@RunWith(RobolectricTestRunner::class)
class AudioLoggingTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun playingEpisodeSendsHeartbeats() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        AppDriver.online()
        // also() stores the player in the field before any later step can throw, so release()
        // still reaches it.
        val player = AppGraph.servicePlayer().also { this.player = it }
        AppDriver.settle(2000)
        val episode = AppGraph.episode(backend.port, "e200101")
        player.setMediaItem(MediaItemFactory().createPodcastMediaItemForToken(episode, UserSession.empty(), 0, null))
        player.prepare()
        player.play()

        // heartbeats() re-reads all logger events on each call and keeps the query objects whose
        // evt is heartbeat; await polls it with 30 as its bound.
        fun heartbeats() = StandInEvents.of(backend.port, "logger").map { it.getJSONObject("query") }.filter { it.optString("evt") == "heartbeat" }
        val beat = StandInEvents.await(30) { heartbeats().isNotEmpty() }
        assertTrue("no heartbeat: ${StandInEvents.of(backend.port, "logger")} state ${player.playbackState} playing ${player.isPlaying} at ${player.currentPosition} error ${player.playerError}", beat)
        val heartbeat = heartbeats().first()
        assertEquals(episode.title, heartbeat.getString("title"))
        // ad is compared as the string false because getString returns the query value as text.
        assertEquals("false", heartbeat.getString("ad"))
    }

    @After
    fun release() {
        player?.release()
        AppDriver.stopServices()
    }

    private var player: androidx.media3.common.Player? = null
}
