/*
 * Plays items through SyvolixActivity's MediaController against SyvolixPlayerService, with
 * episodes and channels resolved from the StandInBackend class rule. The AppDriver.playback() rule
 * wraps each test. launch starts the activity and waits for its controller; playEpisode sends a
 * Play action and waits until that id is playing. Tests then drive that controller, or a second
 * controller built on the service's session token. They also read the service's session player,
 * datastore or player manager. Every wait polls through AppDriver.settleUntil with a bound in
 * milliseconds, so a hang fails the test rather than blocking it.
 */
package fi.pridarel.syvolix.player

import android.content.ComponentName
import android.os.Bundle
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import dialogs.PlaybackSpeedAdapter
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.SyvolixActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import timer.SleepTimerChoice

/**
 * Playback through SyvolixActivity's MediaController and SyvolixPlayerService, with the items
 * resolved from the stand-in (MCC) and its audio played by ExoPlayer's own renderer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class SyvolixPlayerServiceTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    /**
     * The controller stays null until the activity connects to the session, so every test starts
     * here.
     */
    private fun launch(): SyvolixActivity {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        return activity
    }

    /**
     * Checking mediaId as well as isPlaying stops an earlier item that is still playing from
     * passing the wait.
     */
    private fun playEpisode(activity: SyvolixActivity, id: String) {
        activity.handlePlayerAction(Play(id, ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        val controller = activity.controller!!
        assertTrue("not playing: ${controller.playbackState} ${controller.playerError}",
            AppDriver.settleUntil(15_000) { controller.isPlaying && controller.currentMediaItem?.mediaId == id })
    }

    /** Job 1: play an episode, pause, seek and resume. */
    @Test
    fun playPauseSeekAndResume() {
        val activity = launch()
        val controller = activity.controller!!
        playEpisode(activity, "e200101")
        // The episode's duration must lie between 40_000 and 44_000 ms.
        assertTrue("duration ${controller.duration}", controller.duration in 40_000..44_000)

        controller.pause()
        assertTrue(AppDriver.settleUntil(5_000) { !controller.isPlaying })
        controller.seekTo(20_000)
        // The position is read from the session's player inside the service rather than from the
        // controller.
        val player = (AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService).mediaSession!!.player
        // After seeking to 20_000 ms, any position up to 30_000 ms is accepted.
        assertTrue(AppDriver.settleUntil(5_000) { player.currentPosition in 20_000..30_000 })
        controller.play()
        assertTrue(AppDriver.settleUntil(5_000) { controller.isPlaying && controller.playbackState == Player.STATE_READY })
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    /** Job 3: the speed and sleep timer custom commands; the speed steps the speed dialog offers. */
    @Test
    fun speedStepsAndSleepTimerCommands() {
        val activity = launch()
        playEpisode(activity, "e200101")
        val updates = mutableListOf<Long>()
        val context = activity.applicationContext
        // This second controller's listener records every "sleep_timer_updated" value the session
        // sends. buildAsync connects later, so the test waits for the future before using it.
        val future = MediaController.Builder(context, SessionToken(context, ComponentName(context, SyvolixPlayerService::class.java)))
            .setListener(object : MediaController.Listener {
                override fun onCustomCommand(controller: MediaController, command: SessionCommand, args: Bundle): ListenableFuture<SessionResult> {
                    if (command.customAction == "sleep_timer_updated") updates += command.customExtras.getLong("sleep_timer_updated_value")
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }
            }).buildAsync()
        assertTrue(AppDriver.settleUntil(10_000) { future.isDone })
        val controller = future.get()
        val service = AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService

        // The speeds come from PlaybackSpeedAdapter, the list the speed dialog offers. Each one
        // must reach the player and also be stored in the service's datastore.
        val adapter = PlaybackSpeedAdapter(context, 1f)
        for (step in (0 until adapter.count).map { adapter.getItem(it) }) {
            controller.sendCustomCommand(SessionCommand("set_speed", Bundle().apply { putFloat("set_speed_value", step) }), Bundle())
            assertTrue("speed $step not applied: ${controller.playbackParameters.speed}",
                AppDriver.settleUntil(5_000) { controller.playbackParameters.speed == step })
            assertEquals(step, runBlocking { service.datastore.storedPlaybackSpeed.first() })
        }

        // The countdown check accepts any reported value from 295_000 to 300_000 ms.
        controller.sendCustomCommand(
            SessionCommand("start_sleep_timer", Bundle().apply { putSerializable("start_sleep_timer_choice", SleepTimerChoice.FIVE) }),
            Bundle(),
        )
        assertTrue("no countdown: $updates", AppDriver.settleUntil(5_000) { updates.any { it in 295_000..300_000 } })
        // Releases the extra controller so its session connection does not outlive the test.
        controller.release()
    }

    /** An episode that ends starts the next of its series; the series' last ends with none, and later ones still go on. */
    @Test
    fun endedEpisodeStartsTheNextOfItsSeries() {
        val activity = launch()
        val controller = activity.controller!!
        // Seeks to 1.5 s before the end and waits for the ended state or a different item. It then
        // waits 3 s more so a following item can start, and returns the id current at that point.
        fun playToEnd(id: String): String? {
            playEpisode(activity, id)
            assertTrue(AppDriver.settleUntil(10_000) { controller.duration > 0 })
            controller.seekTo(controller.duration - 1_500)
            AppDriver.settleUntil(10_000) { controller.playbackState == Player.STATE_ENDED || controller.currentMediaItem?.mediaId != id }
            AppDriver.settle(3_000)
            return controller.currentMediaItem?.mediaId
        }
        // e200101 is still current after ending, so no next item followed. e200104 is followed by
        // e200103.
        assertEquals("e200101", playToEnd("e200101"))
        assertEquals("e200103", playToEnd("e200104"))
    }

    /** The item last played is what a restart restores: a radio channel as radio, an episode with its list. */
    @Test
    fun lastPlayedItemIsRestoredWithItsKindAndList() {
        val activity = launch()
        val controller = activity.controller!!
        val manager = (AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService).syvolixPlayerManager
        activity.handlePlayerAction(Play("32", ItemType.RADIO, EpisodeFilter.NONE))
        assertTrue(AppDriver.settleUntil(15_000) { controller.isPlaying && controller.currentMediaItem?.mediaId == "32" })
        AppDriver.settle(1_000)
        // A radio channel must be stored with the radio station media type.
        assertEquals(MediaMetadata.MEDIA_TYPE_RADIO_STATION, runBlocking { manager.getStoredMediaItem() }?.mediaMetadata?.mediaType)

        activity.handlePlayerAction(Play("e200102", ItemType.PODCAST_EPISODE, EpisodeFilter.NEW_EPISODES))
        assertTrue(AppDriver.settleUntil(15_000) { controller.isPlaying && controller.currentMediaItem?.mediaId == "e200102" })
        AppDriver.settle(1_000)
        // The episode filter's name is stored as the item's local configuration tag.
        assertEquals("NEW_EPISODES", runBlocking { manager.getStoredMediaItem() }?.localConfiguration?.tag)
    }

    /** An item whose episode the backend does not know is dropped; the player keeps its queue. */
    @Test
    fun itemThatFailsToResolveIsDropped() {
        val activity = launch()
        val controller = activity.controller!!
        activity.handlePlayerAction(Play("999999", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        AppDriver.settle(3_000)
        // The unknown id leaves nothing queued and nothing playing.
        assertEquals(0, controller.mediaItemCount)
        assertTrue(!controller.isPlaying)

        playEpisode(activity, "e200102")
        // After the dropped item, a valid episode yields a one-item queue.
        assertEquals(1, controller.mediaItemCount)
    }
}
