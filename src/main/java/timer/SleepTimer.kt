/*
 * Runs a sleep timer for a media session and reports its state to controllers by passing named
 * bundles to broadcastCustomCommand. activate must come first, because it creates the scope that
 * startTimer launches into. startTimer cancels any running countdown and launches runChoice.
 * runChoice either counts a fixed duration down once per second and then pauses playback, or polls
 * the player every second to report the remaining content time until the last item ends. Player
 * state is read and written on mainDispatcher, while the loops wait on the scope's ioDispatcher.
 * deactivate clears end-of-content mode, reports zero and disabled, and cancels both the running
 * job and the scope.
 */
package timer

import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.session.MediaSession
import app.seek.broadcastCustomCommand
import fi.pridarel.syvolix.player.ForwardingQueuePlayer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SleepTimer(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Created by activate and cleared by deactivate; while it is null, startTimer's launch is
     * skipped and no countdown runs.
     */
    private var timerJob: CoroutineScope? = null
    /**
     * Holds whichever timer coroutine startTimer launched last, fixed-duration or end-of-content,
     * so that a new choice or deactivate can cancel it.
     */
    private var endOfContentJob: Job? = null
    /**
     * Kept so onLoadingChanged, which gets no session argument, can still broadcast the enabled
     * state.
     */
    private var activeSession: MediaSession? = null

    fun activate(mediaSession: MediaSession) {
        activeSession = mediaSession
        timerJob = CoroutineScope(
            ioDispatcher)
        sendEnabledState(
            mediaSession = mediaSession,
            enabled = true
        )
    }

    fun deactivate(mediaSession: MediaSession) {
        (mediaSession.player as? ForwardingQueuePlayer)?.endOfContentEnabled =
            false
        sendTimeUpdate(
            mediaSession = mediaSession,
            msLeft = 0
        )
        sendEnabledState(
            mediaSession = mediaSession,
            enabled = false
        )
        cancelTimer()
        timerJob?.cancel()
        timerJob = null
        activeSession = null
    }

    fun enable(mediaSession: MediaSession) {
        sendEnabledState(
            mediaSession = mediaSession,
            enabled = true
        )
    }

    fun disable(mediaSession: MediaSession) {
        sendEnabledState(
            mediaSession = mediaSession,
            enabled = false
        )
    }

    /**
     * The timer can be set only while content is loaded, so controllers see it disabled while
     * nothing is.
     */
    fun onLoadingChanged(isLoading: Boolean) {
        activeSession?.let {
            sendEnabledState(
                mediaSession = it,
                enabled = !isLoading
            )
        }
    }

    suspend fun runChoice(
        choice: SleepTimerChoice,
        mediaSession: MediaSession,
    ) {
        when (choice) {
            SleepTimerChoice.END_OF_CONTENT ->
                startEndOfContentTimer(
                    mediaSession
                )

            // CLEAR only reports zero; startTimer has already cancelled the previous countdown,
            // and playback is not paused.
            SleepTimerChoice.CLEAR -> {
                sendTimeUpdate(
                    mediaSession = mediaSession,
                    msLeft = 0
                )
            }

            else -> {
                startNormalTimer(
                    choice = choice,
                    mediaSession = mediaSession,
                )
            }
        }
    }

    fun startTimer(
        choice: SleepTimerChoice?,
        mediaSession: MediaSession,
    ) {
        // A null choice leaves any running timer untouched.
        if (choice == null) return
        // Cancelling first keeps two loops from broadcasting updates at once, and clearing
        // endOfContentEnabled ends a previous end-of-content mode before the new choice may set it
        // again.
        cancelTimer()
        (mediaSession.player as? ForwardingQueuePlayer)?.endOfContentEnabled =
            false

        // The launch returns at once, so sleepTimerDurationMillis below is set without waiting for
        // the countdown.
        endOfContentJob = timerJob?.launch {
            runChoice(
                choice = choice,
                mediaSession = mediaSession,
            )
        }
        (mediaSession.player as? ForwardingQueuePlayer)?.sleepTimerDurationMillis =
            choice.durationMillis
    }

    private fun cancelTimer() {
        endOfContentJob?.cancel()
        endOfContentJob = null
    }

    private fun sendEnabledState(
        mediaSession: MediaSession,
        enabled: Boolean
    ) {
        val extras = Bundle()
        extras.putBoolean(
            "sleep_timer_enabled_value",
            enabled
        )
        mediaSession.broadcastCustomCommand(
            "sleep_timer_enabled",
            extras
        )
    }

    private fun sendTimeUpdate(
        mediaSession: MediaSession,
        msLeft: Long
    ) {
        val extras = Bundle()
        extras.putLong(
            "sleep_timer_updated_value",
            msLeft
        )
        mediaSession.broadcastCustomCommand(
            "sleep_timer_updated",
            extras
        )
    }

    private suspend fun startEndOfContentTimer(
        mediaSession: MediaSession
    ) {
        // Player properties are touched only on mainDispatcher, here and inside the loop.
        withContext(mainDispatcher) {
            (mediaSession.player as? ForwardingQueuePlayer)?.endOfContentEnabled =
                true
        }

        // Reports the remaining content time every second until the content has ended
        var active = true
        while (active) {
            withContext(mainDispatcher) {
                val remaining = run {
                    val player = mediaSession.player
                    // For example, a duration of 180000 and a position of 60000 leave 120000 ms,
                    // which at speed 1.5 is reported as 80000.
                    val timeLeft = player.duration - player.currentPosition
                    val isAdPlaying = player.isPlayingAd
                    // The loop ends only when the position has reached a known duration and no
                    // item follows, or when an ad plays; the end of a non-final item keeps the
                    // loop running.
                    val isLastMediaItem =
                        timeLeft <= 0 && player.duration != C.TIME_UNSET && !player.hasNextMediaItem()

                    when {
                        isAdPlaying || isLastMediaItem -> {
                            (player as? ForwardingQueuePlayer)?.endOfContentEnabled =
                                false
                            active = false
                            0L
                        }

                        else -> {
                            val speed = player.playbackParameters.speed
                            val msLeft = (timeLeft / speed).toLong()
                            // Values of zero or less are sent as 1, so zero still means cleared or
                            // ended; this covers a duration of C.TIME_UNSET, whose large negative
                            // value makes timeLeft negative.
                            if (msLeft <= 0) 1L else msLeft
                        }
                    }
                }

                sendTimeUpdate(
                    mediaSession = mediaSession,
                    msLeft = remaining
                )
            }

            // The wait happens outside withContext, so the main dispatcher is not held between
            // ticks.
            delay(1000)
        }
    }

    private suspend fun startNormalTimer(
        choice: SleepTimerChoice,
        mediaSession: MediaSession
    ) {
        // FIVE starts at 300000 and sends 300 updates, from 300000 down to 1000, before playback
        // pauses.
        var remaining = choice.durationMillis
        // Captured so the end of the run can tell whether a later startTimer has replaced this
        // job.
        val ownJob = currentCoroutineContext()[Job]

        while (remaining > 0) {
            sendTimeUpdate(
                mediaSession = mediaSession,
                msLeft = remaining
            )
            delay(1000)
            remaining -= 1000
        }

        withContext(mainDispatcher) {
            // Only playWhenReady is cleared, so playback pauses rather than stops.
            mediaSession.player.playWhenReady = false
        }

        sendTimeUpdate(
            mediaSession = mediaSession,
            msLeft = 0
        )

        withContext(mainDispatcher) {
            // The identity check keeps a newer timer, started while this one finished, from being
            // cancelled.
            if (endOfContentJob === ownJob) cancelTimer()
        }
    }

    companion object
}
