package playback.manager

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import androidx.media3.session.CommandButton
import app.browsing.PlayerUseCases
import app.content.model.PlayerEvent
import app.seek.isLiveStream
import fi.pridarel.syvolix.player.SkipDirection
import fi.pridarel.syvolix.player.SyvolixPlayer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.joda.time.DateTime

/**
 * Flows returned here are cold and take effect only while collected.
 */
class SyvolixPlayerManager(
    val customCommands: MutableStateFlow<List<CommandButton>>,
    private val syvolixPlayer: SyvolixPlayer,
    private val playerUseCases: PlayerUseCases,
) {
    val playbackStateFlow = syvolixPlayer.playbackEventStateFlow

    /** Stops the player once playback starts while the paired timestamp check holds. */
    fun stopPlayerOnPlaybackStart(timestampFlow: Flow<Long>): Flow<Unit> = playbackStateFlow
        .filter { it is PlayerEvent.IsPlayingChanged && it.isPlaying }
        .map { (it as PlayerEvent.IsPlayingChanged).isPlaying }
        .combine(timestampFlow) { isPlaying, timestamp -> isPlaying to timestamp }
        .filter { (isPlaying, timestamp) -> isPlaying && DateTime.now().isAfter(timestamp) }
        .map { syvolixPlayer.setPlayWhenReady(false) }

    val playerErrorFlow = playbackStateFlow
        .filter { it is PlayerEvent.PlayerError }
        .map { it as PlayerEvent.PlayerError }

    /** Pairs every seek event with the media item that is current when it happens. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun seekEvent(mediaItemFlow: Flow<MediaItem>): Flow<Pair<SkipDirection, MediaItem>> =
        mediaItemFlow.flatMapLatest { mediaItem ->
            syvolixPlayer.seekEventFlow.map { it to mediaItem }
        }

    suspend fun setInitialPlaybackItem(controller: MediaSession, mediaItem: MediaItem) {
        // Leaves the controller untouched when j().C() is non-null, so an existing state is never
        // overwritten.
        if (controller.player.currentMediaItem != null) return

        controller.player.run {
            setMediaItem(mediaItem)
            prepare()
            setPlayWhenReady(false)
        }
    }

    suspend fun setInitialQueue(controller: MediaSession, queue: List<MediaItem>) {
        controller.player.addMediaItems(queue)
    }

    /**
     * Nothing runs until both an ad-state event and a media item have arrived; after that, a
     * change to either re-runs the lookup with the latest of the other. Media type falls back to 3
     * when the metadata has none.
     */
    fun setPlaybackSpeedAndCommandsOnAdSlotStateChange(mediaItemFlow: Flow<MediaItem>): Flow<Unit> =
        playbackStateFlow
            .filter { it is PlayerEvent.PlayingAdChanged }
            .map { (it as PlayerEvent.PlayingAdChanged).playingAd }
            .combine(mediaItemFlow) { playingAd, mediaItem -> playingAd to mediaItem }
            .map { (playingAd, mediaItem) ->
                val speedAndCommands = playerUseCases.getPlaybackSpeedAndCommands(
                    mediaItem.mediaId,
                    mediaItem.mediaMetadata.mediaType ?: 3,
                    playingAd,
                )
                // Ad state and item travel with the result because the next step needs them.
                Triple(speedAndCommands, playingAd, mediaItem)
            }
            .map { (speedAndCommands, playingAd, mediaItem) ->
                val (speed, commands) = speedAndCommands
                syvolixPlayer.setPlaybackSpeed(speed, playingAd)
                // Stops a live stream whenever the latest ad state is false, so it also fires when
                // a new live item arrives while no ad is playing.
                if (mediaItem.isLiveStream() && !playingAd) syvolixPlayer.stop()
                customCommands.value = commands
            }

    /**
     * Unlike the ad-slot flow, the lookup gets no ad state and runs once per emitted item.
     */
    fun setSpeedAndCommandsOnItemPlaybackStart(mediaItemFlow: Flow<MediaItem>): Flow<Unit> =
        mediaItemFlow
            .map { mediaItem ->
                playerUseCases.getPlaybackSpeedAndCommands(
                    mediaItem.mediaId,
                    mediaItem.mediaMetadata.mediaType ?: 3,
                )
            }
            .map { Pair(it.first, it.second) }
            .map { (speed, commands) ->
                syvolixPlayer.setPlaybackSpeed(speed)
                customCommands.value = commands
            }

    val playbackStartedFlow = playbackStateFlow
        .filter { it is PlayerEvent.IsPlayingChanged && it.isPlaying }

    /** Emits only when the playback blocked message is not shown. */
    val blockedMessageHiddenFlow = syvolixPlayer.playbackBlockedFlow
        .map { it.isShowMessage }
        .filter { !it }
}
