package playback.manager

import kotlinx.coroutines.reactive.asFlow
import androidx.media3.common.MediaItem
import app.content.model.PlayerEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import media.hasNextInSequence
import media.isAutoplayBlocked
import app.browsing.NextInSequence
import store.StoreUsecase

internal class SyvolixPlayerManager @Inject constructor(
    private val offlineUsecases: OfflineUsecases,
    private val nextInSequence: NextInSequence,
    private val playbackRightsManager: PlaybackRightsManager,
    private val syvolixDataStore: StoreUsecase,
    private val syvolixPlayer: SyvolixPlayer
) {

    // Falls back to the stored switch state when the pair's flag is off, and to true when none is stored
    fun isWatchingSwitch(source: Flow<Pair<*, Boolean>>): Flow<Boolean> = source.map { (_, isSwitchOn) ->
        if (isSwitchOn) true else offlineUsecases.switchState().firstOrNull() ?: true
    }

    /**
     * These side effects run once per item change, and only while this flow is collected.
     */
    fun contentChanged(): Flow<Unit> = syvolixPlayer.watchMediaItemChanged().map {
        syvolixDataStore.storePlaybackStatus(it)
        nextInSequence.onMediaItemChanged(it)
        playbackRightsManager.onContentChanged()
    }

    /**
     * Emits a load action instead of loading, so the caller decides when to run it.
     */
    fun endOfContentAction(): Flow<() -> Unit> {
        val mediaItemTransitions = syvolixPlayer.playerEvents().filter {
            it is PlayerEvent.MediaItemTransition
        }.map {
            (it as PlayerEvent.MediaItemTransition).mediaItem
        }
        // True when no other item than the current one is left in the playlist
        val isLastItem = mediaItemTransitions.flatMapLatest { mediaItem ->
            syvolixPlayer.playlist().filterNotNull().map { items ->
                items.filter { item -> mediaItem.mediaId != item.mediaId }
            }
        }.map { it.isEmpty() }
        // Waits for the first true end signal of the item just transitioned to; a newer transition
        // cancels that wait.
        val nextItem = mediaItemTransitions.flatMapLatest { mediaItem ->
            syvolixPlayer.contentEnded().asFlow().filter { it }.take(1).map { mediaItem }
        }.flatMapLatest { mediaItem ->
            if (!mediaItem.isAutoplayBlocked() && mediaItem.hasNextInSequence()) {
                // Fetches only after content ended; blocked autoplay or no next item yields
                // nothing.
                flow { emit(nextInSequence.fetchNextInSequence(mediaItem)) }
            } else {
                flowOf<MediaItem>()
            }
        }
        // An action is produced only while the current item is last; a playlist change cancels a
        // pending wait, and take(1) gives at most one action per last-item state.
        return isLastItem.flatMapLatest { isLast ->
            if (isLast) nextItem.take(1) else flowOf<MediaItem>()
        }.map { mediaItem ->
            { requestLoadMediaItem(mediaItem) }
        }
    }

    private fun requestLoadMediaItem(mediaItem: MediaItem) {
        syvolixPlayer.requestLoadMediaItem(mediaItem)
    }
}
