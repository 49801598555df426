/*
 * Saves podcast playback progress by listening to an ExoPlayer once attach has registered it.
 * While playing, a heartbeat coroutine stores the current item's position 5 s after starting and
 * then every 30 s. Pausing cancels it and stores once more, and an automatic move to the next item
 * stores the finished item's last position. Player state is read on mainDispatcher and storing
 * runs on the IO scope, while release cancels that scope and unregisters the listener.
 */
package app.progress

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import logging.Log2
import app.modal.SyvolixHistoryUseCases
import app.seek.isLive
import app.seek.isSeekable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContentProgressManager(
    private val exoPlayer: ExoPlayer,
    private val syvolixHistoryUseCases: SyvolixHistoryUseCases,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val testScope: CoroutineScope?,
) : Player.Listener {
    /**
     * When testScope is given it replaces the IO scope, and release cancels whichever scope is in
     * use.
     */
    private val scope = testScope ?: CoroutineScope(ioDispatcher)
    /**
     * Holds the single running heartbeat, and each start cancels the previous one first.
     */
    private var progressJob: Job? = null

    fun attach() {
        exoPlayer.addListener(this)
    }

    fun release() {
        progressJob?.cancel()
        progressJob = null
        scope.cancel()
        exoPlayer.removeListener(this)
    }

    /**
     * Runs until cancelled, so playback starting at 0 s stores progress at 5 s, 35 s, 65 s and so
     * on.
     */
    private fun startHeartbeat(mediaItem: MediaItem): Job = scope.launch {
        delay(TimeUnit.SECONDS.toMillis(5L))
        storeContentProgress(mediaItem)

        while (true) {
            delay(TimeUnit.SECONDS.toMillis(30L))
            storeContentProgress(mediaItem)
        }
    }

    /**
     * With a duration of 600000 ms, position 3000 stores nothing, 300000 saves progress and 550000
     * (50000 ms left) marks the episode listened.
     */
    private suspend fun persistProgress(progress: PlaybackProgress.PodcastEpisode) {
        if (!progress.isResumable) return

        if (progress.isNearEnd) {
            syvolixHistoryUseCases.markAsListened(progress.podcastEpisodeId)
        } else {
            syvolixHistoryUseCases.setContentProgress(progress)
        }
    }

    private suspend fun storeContentProgress(mediaItem: MediaItem) {
        if (!mediaItem.isSeekable) return
        if (mediaItem.isLive) return

        var shouldSkip = false
        var position = 0L
        var duration = 0L
        // Player state must be read on the main thread
        withContext(mainDispatcher) {
            shouldSkip = exoPlayer.isPlayingAd
            position = exoPlayer.currentPosition
            duration = exoPlayer.duration
        }

        // Progress is not stored while an ad is playing.
        if (shouldSkip) {
            Log2.i("No need save progress")
            return
        }

        val mediaId = mediaItem.mediaId
        val progress =
            PlaybackProgress.PodcastEpisode(mediaId, position, duration)
        persistProgress(progress)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // Any other discontinuity reason stores nothing here.
        if (reason != Player.DISCONTINUITY_REASON_AUTO_TRANSITION) return

        val mediaItem = oldPosition.mediaItem ?: return
        // With no extras bundle this returns; a bundle without the key gives 0, which
        // persistProgress skips as non-resumable.
        val duration = mediaItem.mediaMetadata.extras?.getLong("duration") ?: return

        if (!mediaItem.isSeekable) return
        if (mediaItem.isLive) return

        // Uses the position captured at the transition, because the player has already moved to
        // the next item.
        scope.launch {
            persistProgress(
                PlaybackProgress.PodcastEpisode(
                    mediaItem.mediaId,
                    oldPosition.positionMs,
                    // the "duration" extra is stored in seconds
                    duration * 1000
                )
            )
        }
    }

    /**
     * The heartbeat stores the item it was started for, so an item change while playing restarts
     * it for the new item.
     */
    fun onPlaybackChanged(mediaItem: MediaItem, isPlaying: Boolean) {
        // A call while not playing leaves any running heartbeat untouched.
        if (!isPlaying || !mediaItem.isSeekable || mediaItem.isLive) return

        progressJob?.cancel()
        progressJob = startHeartbeat(mediaItem)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)

        val mediaItem = exoPlayer.currentMediaItem

        if (isPlaying) {
            if (mediaItem == null || !mediaItem.isSeekable || mediaItem.isLive) return

            progressJob?.cancel()
            progressJob = startHeartbeat(mediaItem)
        } else {
            progressJob?.cancel()

            // Live items are not filtered here, but storeContentProgress returns early for them.
            if (mediaItem == null || !mediaItem.isSeekable) return

            // This save uses a new scope, so release does not cancel it.
            CoroutineScope(ioDispatcher).launch {
                storeContentProgress(mediaItem)
            }
        }
    }
}
