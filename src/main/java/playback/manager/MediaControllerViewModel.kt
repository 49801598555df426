/*
 * Connects to the media session of SyvolixPlayerService through a MediaController and exposes its
 * state as flows: the current media item, its metadata, a progress value every second and the
 * queue. The controller is built inside a callbackFlow, released when that flow closes, and shared
 * with a replay of one while anything subscribes. Each derived flow uses flatMapLatest on that
 * shared controller, so its player listeners follow the latest controller and are removed when
 * collection stops. The ViewModel is also the controller's listener, turning two custom session
 * commands into sleep timer state.
 */
package playback.manager

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import app.content.model.Progress
import app.flowutils.tickerFlow
import app.seek.progressOf
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import logging.Log2
import fi.pridarel.syvolix.player.SyvolixPlayerService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

open class MediaControllerViewModel constructor(
    context: Context,
    val mainDispatcher: CoroutineDispatcher,
) : ViewModel(), MediaController.Listener {

    /**
     * Cold flow: each collection builds a new controller asynchronously, emits it once the future
     * completes, and releases the future when the collector is cancelled.
     */
    private val mediaController = callbackFlow {
        Log2.instance.log("Creating new media controller")
        val future =
            MediaController.Builder(
                context,
                SessionToken(context, ComponentName(context, SyvolixPlayerService::class.java)),
            ).setListener(this@MediaControllerViewModel).buildAsync()
        // The listener runs only after the future has completed, so get() here does not block.
        future.addListener({ trySend(future.get()) }, MoreExecutors.directExecutor())
        awaitClose {
            Log2.instance.log("Releasing media controller future")
            MediaController.releaseFuture(future)
        }
    }.flowOn(mainDispatcher)

    /**
     * Stays null until the first "sleep_timer_updated" command arrives; protected so subclasses
     * can read it.
     */
    protected val sleepTimerUpdated = MutableStateFlow<Long?>(null)
    /**
     * Starts as true until a "sleep_timer_enabled" command says otherwise.
     */
    private val sleepTimerEnabledState = MutableStateFlow(true)
    val sleepTimerEnabled: StateFlow<Boolean> = sleepTimerEnabledState.asStateFlow()

    /**
     * WhileSubscribed with no timeout stops the upstream as soon as the last subscriber leaves,
     * which releases the controller; a later subscriber builds a new one. Replay of one hands the
     * connected controller to late subscribers without building another.
     */
    val mediaControllerFlow: SharedFlow<MediaController> =
        mediaController.shareIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1,
        )

    /**
     * Emits the current media item of the latest controller and every media item
     * it transitions to, skipping items without a media id
     */
    val currentMediaItemFlow: Flow<MediaItem> =
        mediaControllerFlow
            .flatMapLatest { mediaItemFlow(it) }
            .flowOn(mainDispatcher)

    /**
     * Replays the latest metadata to new collectors for as long as there is at least one
     * subscriber.
     */
    val metadataState =
        currentMediaItemFlow
            .map { it.mediaMetadata }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1,
            )

    /**
     * Polls progressOf once per tick, so a value can lag the real position by up to a second.
     */
    val progressFlow: Flow<Progress?> = mediaControllerFlow
        .flatMapLatest { mediaController -> currentProgressFlow(mediaController) }
        .flowOn(mainDispatcher)

    val queueFlow = mediaControllerFlow
        .flatMapLatest { mediaController -> queueFlow(mediaController) }
        .flowOn(mainDispatcher)

    /**
     * Items with an empty media id are dropped, including the initial current item.
     */
    private fun mediaItemFlow(mediaController: MediaController): Flow<MediaItem> =
        callbackFlow {
            // Sending the current item first means collectors don't wait for the next transition.
            mediaController.currentMediaItem?.let { trySend(it) }
            val playerListener = object : Player.Listener {
                override fun onMediaItemTransition(
                    mediaItem: MediaItem?,
                    reason: Int,
                ) {
                    super.onMediaItemTransition(mediaItem, reason)
                    mediaItem?.let { trySend(it) }
                }
            }
            mediaController.addListener(playerListener)
            awaitClose {
                mediaController.removeListener(playerListener)
            }
        }.filter { it.mediaId.isNotEmpty() }

    private fun currentProgressFlow(mediaController: MediaController) =
        tickerFlow(1.seconds)
            .map { progressOf(mediaController) }
            .flowOn(mainDispatcher)

    /**
     * Snapshot of the whole playlist: with a count of 3 it reads indices 0, 1 and 2.
     */
    private fun queue(mediaController: MediaController): List<MediaItem> =
        List(mediaController.mediaItemCount) { mediaController.getMediaItemAt(it) }

    private fun queueFlow(mediaController: MediaController): Flow<List<MediaItem>> {
        return callbackFlow {
            trySend(queue(mediaController))
            val playerListener = object : Player.Listener {
                override fun onTimelineChanged(
                    timeline: Timeline,
                    reason: Int,
                ) {
                    // Only playlist edits resend the queue; other timeline changes are ignored.
                    if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                        trySend(queue(mediaController))
                    }
                }

                override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                    super.onMediaItemTransition(mediaItem, reason)
                    // A transition also resends the full queue, even if the playlist itself is
                    // unchanged.
                    trySend(queue(mediaController))
                }
            }
            mediaController.addListener(playerListener)
            awaitClose {
                mediaController.removeListener(playerListener)
            }
        }
    }

    fun seekTo(position: Long) {
        viewModelScope.launch {
            // firstOrNull suspends until the shared flow replays or emits a controller.
            // Subscribing here can itself start building a controller if none is active.
            mediaControllerFlow.firstOrNull()?.seekTo(position)
        }
    }

    override fun onCustomCommand(
        controller: MediaController,
        command: SessionCommand,
        args: Bundle,
    ): ListenableFuture<SessionResult> {
        // Only these two actions are handled here; any other is passed to the default listener
        // implementation.
        when (command.customAction) {
            "sleep_timer_enabled" -> {
                // Bundle.getBoolean gives false if the extras lack this key.
                sleepTimerEnabledState.update { command.customExtras.getBoolean("sleep_timer_enabled_value") }
            }

            "sleep_timer_updated" -> {
                // Bundle.getLong gives 0 if the extras lack this key.
                sleepTimerUpdated.update { command.customExtras.getLong("sleep_timer_updated_value") }
            }

            else -> return super.onCustomCommand(controller, command, args)
        }

        // Both handled actions always report success.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }
}
