/*
 * Exposes a Media3 player's playing flag, current media id and queue as one combined flow.
 * setPlayer seeds three state flows from the player and moves a single listener onto it, and the
 * listener's callbacks then keep the flows current. Passing null resets the state to not playing,
 * no current item and an empty queue.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import app.seek.QueueUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

class SyvolixPlayerStateProvider {

    private var player: Player? = null

    private val isPlayingState = MutableStateFlow(false)
    private val currentMediaIdState = MutableStateFlow<String?>(null)
    private val queueState = MutableStateFlow(listOf<MediaItem>())

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            currentMediaIdState.update { mediaItem?.mediaId }
            updateQueue()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Only playlist changes rebuild the queue; timeline changes for other reasons leave it
            // as it is.
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                updateQueue()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            isPlayingState.update { isPlaying }
        }
    }

    /**
     * State flows always hold a value, so combine emits at once on collection and again whenever
     * any of the three changes.
     */
    fun getState(): Flow<State> = combine(isPlayingState, currentMediaIdState, queueState) { isPlaying, currentMediaId, queueItems ->
        State(isPlaying, currentMediaId, queueItems)
    }

    fun setPlayer(player: Player?) {
        if (player == null) {
            isPlayingState.update { false }
            currentMediaIdState.update { null }
            queueState.update { listOf() }

            this.player?.removeListener(playerListener)
            this.player = null
        } else {
            // Detaching from the previous player first stops its callbacks from overwriting the
            // state for the new one.
            this.player?.removeListener(playerListener)

            // Values are seeded before the listener is attached, so the flows match the player
            // even if no callback fires.
            isPlayingState.value = player.isPlaying
            currentMediaIdState.value = player.currentMediaItem?.mediaId
            queueState.value = QueueUtils.queueItems(player)

            player.addListener(playerListener)

            this.player = player
        }
    }

    private fun updateQueue() {
        // Does nothing when no player is set.
        player?.let { currentPlayer ->
            val queueItems = QueueUtils.queueItems(currentPlayer)
            queueState.update { queueItems }
        }
    }

    data class State(
        val isPlaying: Boolean,
        val currentMediaId: String?,
        val queueItems: List<MediaItem>
    ) {
        /**
         * Matches on mediaId only; for a queue with ids a and b, it returns true for b and false
         * for c.
         */
        fun containsMediaId(contentId: String): Boolean {
            return queueItems.any { it.mediaId == contentId }
        }
    }
}
