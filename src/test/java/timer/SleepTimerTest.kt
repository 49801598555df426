/*
 * Tests a sleep timer against a real ExoPlayer in a MediaSession, with the timer's coroutines on
 * the main dispatcher, so Robolectric's main looper runs their delays only when elapse moves its
 * clock forward. Each test sets playWhenReady, starts a choice, advances looper time and checks
 * whether playback was paused.
 */
package timer

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The sleep timer's end: a timed choice pauses playback when its time is up, not before; a new
 * choice replaces the running one, and CLEAR stops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SleepTimerTest {
    // On Robolectric's main looper the countdown's delays run on the looper's clock.
    private val dispatcher = Dispatchers.Main
    private val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
    private val session = MediaSession.Builder(ApplicationProvider.getApplicationContext(), player).setId("SleepTimerTest").build()
    /**
     * The timer is activated with the same session each test passes to startTimer.
     */
    private val timer = SleepTimer(dispatcher, dispatcher).also { it.activate(session) }

    @After
    fun release() {
        session.release()
        player.release()
    }

    private fun elapse(millis: Long) {
        // idleFor moves the looper's clock and runs every task due within that span, so delayed
        // countdown steps fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    @Test
    fun timedChoicePausesWhenItsTimeIsUp() {
        player.playWhenReady = true
        timer.startTimer(SleepTimerChoice.FIVE, session)
        // At 299 s FIVE has not fired; by 301 s it has, so its end falls between the two.
        elapse(299_000)
        assertTrue(player.playWhenReady)
        elapse(2_000)
        assertFalse(player.playWhenReady)
    }

    @Test
    fun newChoiceReplacesTheRunningOneAndClearStopsIt() {
        player.playWhenReady = true
        timer.startTimer(SleepTimerChoice.FIVE, session)
        elapse(200_000)
        timer.startTimer(SleepTimerChoice.TEN, session)
        // By 400 s a still-running FIVE would have paused playback, as the first test shows it
        // does by 301 s.
        elapse(200_000)
        assertTrue("the first timer still ran", player.playWhenReady)
        timer.startTimer(SleepTimerChoice.CLEAR, session)
        // TEN, started at 200 s, gets 700 s more here; playback still on shows CLEAR cancelled it.
        elapse(700_000)
        assertTrue("CLEAR did not stop the timer", player.playWhenReady)
    }
}
