/*
 * Turns queue actions and the next-in-sequence list into screen state for a playlist view. Actions
 * sent through onQueueAction wait in a channel until actionStream is collected with a media
 * controller available, then each is applied to that controller on the main dispatcher. The
 * sequence list loads on the io dispatcher into a shared PlaylistState. uiState combines it with
 * the controller's queue, the current item and a debug queue flag, cutting the queue to start at
 * the playing item and flagging which sequence items are in it.
 */
package player.playlist

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseAnalyticsUseCases
import app.browsing.NextInSequence
import app.browsing.action.Move as MoveAction
import app.browsing.action.QueueAction
import app.content.model.EpisodeFilter
import app.content.model.NextInSequenceItem
import app.content.model.Progress
import debug.DebugDataStore
import app.flowutils.Result
import app.flowutils.asResult
import logging.Log2
import app.seek.SeekHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import playback.manager.MediaControllerViewModel

class PlaylistViewModel(
    private val nextInSequence: NextInSequence,
    private val ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
    context: Context,
    debugDataStore: DebugDataStore,
    analytics: FirebaseAnalyticsUseCases,
) : MediaControllerViewModel(context, mainDispatcher) {
    /**
     * Actions are only taken from here while actionStream is being collected, and each one reaches
     * a single collector.
     */
    private val actionChannel = Channel<QueueAction>(Channel.BUFFERED)

    /**
     * flatMapLatest drops the old controller's collection when a new controller arrives, so
     * actions still buffered go to the new one; an exception is logged and the stream then
     * completes.
     */
    val actionStream = mediaControllerFlow
        .flatMapLatest { controller ->
            actionChannel.receiveAsFlow()
                .onEach {
                    Log2.logger.debug("Handling queue action: $it")

                    // Drag analytics fire only when the moved item is still found in the
                    // controller's queue.
                    if (it is MoveAction) {
                        val item = SeekHelper.findQueueItem(controller, it.fromMediaId)
                        if (item != null) {
                            analytics.logEvent(AnalyticsEvent.PODCAST_DRAG, item)
                        }
                    }

                    // Runs after the lookup above, so the item is found before the move changes
                    // the queue.
                    SeekHelper.applyAction(controller, it)
                }
        }
        .catch { Log2.logger.error(it, "Error in action stream") }
        .flowOn(mainDispatcher)

    fun onQueueAction(action: QueueAction) {
        viewModelScope.launch {
            actionChannel.send(action)
        }
    }

    /**
     * A null context and a null result from get both become an empty Success list; shareIn replays
     * the latest state and stops upstream 5 s after the last subscriber leaves.
     */
    private val playlistState = nextInSequence
        .observeContext()
        .map { context ->
            if (context == null) {
                emptyList()
            } else {
                nextInSequence.get(context) ?: emptyList()
            }
        }
        .asResult()
        .map { result ->
            when (result) {
                is Result.Success -> {
                    // Playlist and podcast come from the first item, so an empty list gives a null
                    // playlist and an empty podcast name.
                    PlaylistState.Success(
                        nextInSequence = result.data,
                        playlist = result.data.firstOrNull()?.playlist,
                        podcast = result.data.firstOrNull()?.podcastDisplayName ?: ""
                    )
                }

                is Result.Loading -> {
                    Log2.logger.debug("Loading next in sequence")
                    PlaylistState.PlaylistLoading
                }

                is Result.Error -> {
                    Log2.logger.error(result.exception, "Error loading next in sequence")
                    PlaylistState.PlaylistError
                }
            }
        }
        .flowOn(ioDispatcher)
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), 1)

    /**
     * Nothing is emitted until all four sources have emitted once, so subscribers see
     * UiStateLoading until then.
     */
    val uiState: StateFlow<UiState> = combine<PlaylistState, List<MediaItem>, MediaItem?, Boolean, UiState>(
        playlistState,
        queueFlow,
        currentMediaItemFlow,
        debugDataStore.isQueueEnabled,
    ) { state, queue, mediaItem, queueEnabled ->
        Log2.logger.debug("Combining playlist state: $state, ${queue.size}, ${mediaItem?.mediaId}, $queueEnabled")


        // Queue starting from the current playing item
        val trimmedQueue = trimQueue(queue, mediaItem)

        // Determine which priority episodes are in queue
        val updatedState = markQueued(state, trimmedQueue)

        // drop(1) removes the current item: queue [a, b, c] with b playing trims to [b, c],
        // leaving queueItems [c]; progress is passed as a Flow for the screen to collect.
        UiState.Success(
            updatedState,
            trimmedQueue.drop(1),
            mediaItem,
            progressFlow.filterNotNull(),
            queueEnabled
        )
    }
        .catch {
            Log2.logger.error(it, "Error in playlist view model")
            // After this error value the flow completes and emits no further states.
            emit(UiState.UiStateError)
        }
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), UiState.UiStateLoading)

    /**
     * Returns the queue from the first item whose mediaId matches the current one: [a, b, c, d]
     * with c playing gives [c, d]. An id not in the queue gives an empty list, and a null item or
     * id returns the queue as is.
     */
    private fun trimQueue(
        queue: List<MediaItem>,
        mediaItem: MediaItem?,
    ): List<MediaItem> {
        return if (mediaItem?.mediaId != null) {
            val sublist = mutableListOf<MediaItem>()
            var add = false
            for (item in queue) {
                if (add) {
                    sublist.add(item)
                    continue
                }

                if (item.mediaId == mediaItem.mediaId) {
                    sublist.add(item)
                    add = true
                }
            }

            sublist
        } else {
            queue
        }
    }

    /**
     * Only Success is changed: each item's inQueue is set when any queue mediaId equals its id,
     * the playing item included; Loading and Error pass through.
     */
    private fun markQueued(
        state: PlaylistState,
        queue: List<MediaItem>,
    ): PlaylistState {
        var updatedState = state
        if (state is PlaylistState.Success) {
            val updatedPriority = state.nextInSequence.map {
                val found = queue.any { item -> item.mediaId == it.id }
                it.copy(inQueue = found)
            }
            updatedState = state.copy(nextInSequence = updatedPriority)
        }
        return updatedState
    }

    sealed class PlaylistState {
        object PlaylistError : PlaylistState()
        object PlaylistLoading : PlaylistState()
        data class Success(
            val nextInSequence: List<NextInSequenceItem>,
            val playlist: EpisodeFilter?,
            val podcast: String?,
        ) : PlaylistState()
    }

    sealed class UiState {
        object UiStateError : UiState()
        object UiStateLoading : UiState()
        /**
         * nextInSequence holds the whole PlaylistState, so it may still be loading or failed
         * inside a Success.
         */
        data class Success(
            val nextInSequence: PlaylistState,
            val queueItems: List<MediaItem>,
            val currentMediaItem: MediaItem?,
            val currentProgress: Flow<Progress>,
            val queueEnabled: Boolean,
        ) : UiState()
    }
}
