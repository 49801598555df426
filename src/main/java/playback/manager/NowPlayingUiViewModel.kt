/*
 * Turns the media controller from MediaControllerViewModel into the state a now-playing screen
 * reads: progress, content details, paywall state, a combined player view state, playback speed
 * and sleep timer text. Flows that depend on the controller restart through flatMapLatest each
 * time a controller is emitted. The listener-based callbackFlows remove their listeners when that
 * restart cancels them. Most results are shared in viewModelScope with WhileSubscribed, so
 * upstream work stops once no one collects. The UI gets the controller wrapped in a player that
 * hides commands and the duration while an ad or a live item plays, and actions reach the
 * controller as custom session commands.
 */
package playback.manager

import ads.AdState
import ads.AdTracker
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import browsing.UiUseCases
import app.componentapi.ContentType
import app.content.model.ContentState
import app.content.model.ContentViewState
import app.content.model.Empty as EmptyContentState
import app.content.model.EpisodeFilter
import app.content.model.Progress
import app.content.model.AdState as ProgressState
import app.playback.PlaybackDataStore
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.player.SyvolixPlayer
import fi.pridarel.syvolix.ui.player.PaywallState
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import logging.Log2 as Logger
import media.isPaywalled
import media.isPodcast
import media.isRadio
import media.progress
import media.sendCommand
import app.modal.ModalUIUseCases
import timer.SleepTimerChoice

/**
 * mainDispatcher and context only go to the superclass; the other dispatchers choose where each
 * flow's upstream work runs.
 */
class NowPlayingUiViewModel(
    private val modalUiUseCases: ModalUIUseCases,
    private val uiUseCases: UiUseCases,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
    private val syvolixDataStore: PlaybackDataStore,
    context: Context
) : MediaControllerViewModel(context, mainDispatcher) {

    /**
     * Each new controller gets a fresh CommandFilteredPlayer, so the UI must swap players when
     * this emits.
     */
    private val playerFlow: Flow<ForwardingPlayer> = mediaControllerFlow
        .map { createPlayerWrapper(it) }

    /**
     * Only detailsState writes this, and only while detailsState is collected: it holds the item's
     * id after a ContentState arrives and is set back to null for any other state.
     */
    private val mediaId = MutableStateFlow<String?>(null)

    /**
     * Read-only view of mediaId, so callers cannot overwrite the value set by detailsState.
     */
    val paywallStateFlow: StateFlow<String?> = mediaId.asStateFlow()

    /**
     * distinctUntilChanged drops repeated (controller, isPlaying) pairs, and transformLatest
     * cancels the running loop when a new pair arrives, so pausing ends polling at the next delay.
     * flowOn(mainDispatcher) covers the controller reads; filterNotNull and onStart run on
     * defaultDispatcher. onStart gives collectors an idle zero progress before any controller
     * exists. The replay of 1 with a 5000 ms timeout keeps polling alive through short gaps in
     * collection.
     */
    private val positionState: SharedFlow<Progress> = mediaControllerFlow
        .flatMapLatest { playingFlow(it) }
        .distinctUntilChanged()
        .transformLatest { (mediaController, isPlaying) ->
            // Polls the progress once a second for as long as the player is playing
            while (isPlaying) {
                emit(mediaController.progress())
                delay(1000L)
            }
            // This line is only reached for a pair whose isPlaying is false, because a true loop
            // runs until cancelled; it shows the paused position once.
            emit(mediaController.progress())
        }
        .flowOn(mainDispatcher)
        .filterNotNull()
        .onStart { emit(Progress(0L, 0L, false, ProgressState.Idle)) }
        .flowOn(defaultDispatcher)
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 1)

    /**
     * The key includes the paywall flag, so the same id is loaded again when its paywalled status
     * flips. flatMapLatest abandons the previous item's load. For a type other than podcast
     * episode or radio, getDetailsFlow throws inside the flow builder. The inner catch then emits
     * a metadata-only ContentState, and mediaId still gets set. The outer catch handles failures
     * that escape it and ends the flow on EmptyContentState.
     */
    private val detailsState: StateFlow<ContentViewState> = currentMediaItemFlow
        .distinctUntilChangedBy { it.mediaId to it.mediaMetadata.isPaywalled() }
        .flatMapLatest { mediaItem ->
            flow { emitAll(getDetailsFlow(mediaItem)) }.catch {
                Logger.e(it, "Error getting player content")
                emit(ContentState(mediaItem.mediaMetadata))
            }.onEach { mediaId.value = (it as? ContentState)?.let { mediaItem.mediaId } }
        }
        .flowOn(ioDispatcher)
        .catch {
            Logger.e(it, "Error getting player content")
            emit(EmptyContentState)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), EmptyContentState)

    /**
     * Built from metadata alone: the content type and access type are fixed, and only the
     * paywalled flag and id vary. The state stays null until the first item arrives, and with no
     * stop timeout the upstream stops as soon as the last collector leaves.
     */
    val paywallState: StateFlow<PaywallState?> = currentMediaItemFlow
        .distinctUntilChangedBy { it.mediaMetadata.isPaywalled() to it.mediaId }
        .map {
            PaywallState(
                it.mediaMetadata.isPaywalled(),
                it.mediaId,
                ContentType.PODCAST,
                PaywallState.AccessType.NO_ACCESS
            )
        }
        .catch {
            Logger.e(it, "Error getting paywall state")
            emit(PaywallState(false, "", ContentType.NONE, PaywallState.AccessType.NONE))
        }
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * combine waits until all three sources have emitted once; positionState's onStart value means
     * progress never holds this back. A failure is logged and ends the flow, leaving the last
     * replayed state in place.
     */
    val playerState: SharedFlow<PlayerViewState> = combine(
        metadataState,
        positionState,
        AdTracker.adStates.asFlow()
    ) { mediaMetadata, progress, adState ->
        val ad = when (adState) {
            is AdState.Loading -> null
            is AdState.Playing -> adState.ad
            AdState.None -> null
        }
        // isRadio tests the media type constant directly, while type uses the helpers; podcast
        // wins if both helpers match.
        val isRadio = mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_RADIO_STATION
        val type = if (mediaMetadata.isPodcast()) {
            ItemType.PODCAST_EPISODE
        } else if (mediaMetadata.isRadio()) {
            ItemType.RADIO
        } else {
            ItemType.NONE
        }
        PlayerViewState(
            isRadio,
            progress.state,
            ad,
            type,
            mediaMetadata.artworkUri?.toString(),
            mediaMetadata.title?.toString().orEmpty(),
            mediaMetadata.subtitle?.toString().orEmpty()
        )
    }
        .catch { Logger.e(it, "Error getting player state") }
        .flowOn(defaultDispatcher)
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Before any controller, the state is speed 1 with no setter, so the UI has nothing to send
     * to.
     */
    private val playbackSpeedState: StateFlow<PlaybackSpeedState> = mediaControllerFlow
        .flatMapLatest { playbackSpeedAllowed(it) }
        .catch { Logger.e(it, "Error getting playback speed state") }
        .flowOn(mainDispatcher)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            PlaybackSpeedState(1f, null)
        )

    /**
     * Maps each sleepTimerUpdated value through getTimeRemaining; null or 0 ms both give null.
     */
    private val titleState: Flow<String?> = sleepTimerUpdated.map {
        getTimeRemaining(it)
    }

    /**
     * Choices are recomputed only when the media id changes, not on every metadata update.
     */
    val sleepTimerChoices: Flow<List<Pair<Int, SleepTimerChoice>>> = currentMediaItemFlow
        .distinctUntilChangedBy { it.mediaId }
        .map { it.mediaMetadata }
        .map { uiUseCases.getSleepTimerChoices(it) }

    /**
     * Whether the playing item is paywalled, for the paywall menu entry; null until an item is
     * known.
     */
    val paywallMenuItem: Flow<Boolean?> = paywallState.map { it?.isVisible }

    val playbackSpeed: StateFlow<PlaybackSpeedState>
        get() = playbackSpeedState

    /**
     * The sleep timer's remaining time as text; null while no timer runs.
     */
    val sleepTimerProgress: Flow<String?>
        get() = titleState

    /**
     * The sheet can be dragged open once the player has an item to show.
     */
    val sheetDragAllowed: Flow<Boolean> = currentMediaItemFlow.map { it.mediaId.isNotEmpty() }

    /**
     * Emits when the queue becomes empty, so the sheet closes down to the bar.
     */
    val collapseRequests: Flow<Unit> = queueFlow.filter { it.isEmpty() }.map { }

    /**
     * These getters return the same flow objects as the properties, not snapshots of their current
     * values.
     */
    fun getPaywallStateValue() = paywallState

    fun getDetailsStateValue() = detailsState

    fun getPlayerStateValue() = playerState

    fun getPlaybackSpeedStateValue() = playbackSpeedState

    fun getTitleStateValue() = titleState

    fun getSleepTimerChoicesValue() = sleepTimerChoices

    fun getPlayerFlowValue() = playerFlow

    private fun createPlayerWrapper(mediaController: MediaController): ForwardingPlayer =
        CommandFilteredPlayer(mediaController)

    /**
     * Example: 3,725,000 ms is at least one hour, so it reads 1 h, 62 − 60 = 2 min and 3725 − 3720
     * = 5 s, giving "01:02:05". 125,000 ms takes the short branch, where the hour subtraction is
     * 0: 2 min and 125 − 120 = 5 s, giving "02:05".
     */
    private fun getTimeRemaining(millisUntilFinished: Long?): String? {
        if (millisUntilFinished == null || millisUntilFinished == 0L) {
            return null
        }

        return if (millisUntilFinished >= TimeUnit.HOURS.toMillis(1L)) {
            String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                ),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                )
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                ),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                )
            )
        }
    }

    /**
     * Chooses the component id from the media type; any other type throws, which the caller's
     * catch turns into a metadata-only state.
     */
    private fun getDetailsFlow(mediaItem: MediaItem): Flow<ContentViewState> {
        val mediaMetadata = mediaItem.mediaMetadata
        val type = mediaMetadata.mediaType

        val componentId = when (type) {
            MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE -> "2606"
            MediaMetadata.MEDIA_TYPE_RADIO_STATION -> "2603"
            else -> throw IllegalArgumentException("Type cannot be EMPTY")
        }
        val id = mediaItem.mediaId
        // Failures from observeItem fall back to a ContentState built only from the item's own
        // metadata, logged as a warning.
        return modalUiUseCases.observeItem(componentId, id, type, EpisodeFilter.NONE)
            .map { content -> ContentState(content, mediaMetadata) }
            .catch {
                Logger.w("Error getting player content, fallbacking to metadata")
                emit(ContentState(mediaMetadata))
            }
    }

    /**
     * While no ad plays, the state carries the stored speed and a setter that sends the set_speed
     * command. During an ad, it carries the controller's current speed and a null setter, so the
     * UI cannot change speed.
     */
    private fun playbackSpeedAllowed(mediaController: MediaController): Flow<PlaybackSpeedState> =
        combine(
            syvolixDataStore.storedPlaybackSpeed.flowOn(ioDispatcher),
            speedChangeAllowed(mediaController)
        ) { speed, allowed ->
            if (allowed) {
                PlaybackSpeedState(speed, { newSpeed ->
                    mediaController.sendCommand("set_speed", bundleOf("set_speed_value" to newSpeed))
                })
            } else {
                PlaybackSpeedState(mediaController.playbackParameters.speed, null)
            }
        }

    private fun playingFlow(mediaController: MediaController): Flow<Pair<MediaController, Boolean>> =
        callbackFlow {
            // Sends the current state at once so collectors need not wait for a change. The
            // controller travels with the flag so transformLatest can poll it.
            trySend(mediaController to mediaController.isPlaying)

            val playingListener = object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    trySend(mediaController to isPlaying)
                }
            }
            mediaController.addListener(playingListener)
            // Removes the listener when collection ends, for example when flatMapLatest switches
            // to a new controller.
            awaitClose { mediaController.removeListener(playingListener) }
        }

    /**
     * Sends the starting value, then re-reads isPlayingAd only on playing, media item transition
     * or playback state events. flowOn(mainDispatcher) keeps listener registration and controller
     * reads on the main dispatcher.
     */
    private fun speedChangeAllowed(mediaController: MediaController): Flow<Boolean> =
        callbackFlow {
            trySend(!mediaController.isPlayingAd)

            val eventsListener = object : Player.Listener {
                override fun onEvents(player: Player, events: Player.Events) {
                    if (events.containsAny(
                            Player.EVENT_IS_PLAYING_CHANGED,
                            Player.EVENT_MEDIA_ITEM_TRANSITION,
                            Player.EVENT_PLAYBACK_STATE_CHANGED
                        )
                    ) {
                        trySend(!mediaController.isPlayingAd)
                    }
                }
            }
            mediaController.addListener(eventsListener)
            awaitClose { mediaController.removeListener(eventsListener) }
        }.flowOn(mainDispatcher)

    /**
     * Waits for the first controller emission; if it is null, nothing is sent. Because it runs in
     * viewModelScope, the wait is cancelled when the view model is cleared.
     */
    fun startSleepTimer(sleepTimerChoice: SleepTimerChoice) {
        viewModelScope.launch {
            mediaControllerFlow.first()?.sendCommand("start_sleep_timer", Bundle().apply {
                putSerializable("start_sleep_timer_choice", sleepTimerChoice)
            })
        }
    }

    /**
     * Both getters build their arrays on each access; the speed list joins SUPPORTED_COMMANDS with
     * EXTRA_COMMANDS.
     */
    val podcastBlockedCommands: IntArray
        get() = SyvolixPlayer.SUPPORTED_COMMANDS

    val speedBlockedCommands: IntArray
        get() = SyvolixPlayer.SUPPORTED_COMMANDS + SyvolixPlayer.EXTRA_COMMANDS

    // Restricts the available commands depending on the controller's playback state
    private inner class CommandFilteredPlayer(private val mediaController: MediaController) :
        ForwardingPlayer(mediaController) {

        /**
         * During an ad, speedBlockedCommands are refused; otherwise podcastBlockedCommands are
         * refused only for live items. Example: a command in SUPPORTED_COMMANDS on a live radio
         * item returns false. Commands that pass still need the controller's own approval.
         */
        override fun isCommandAvailable(command: Int): Boolean {
            val allowed = if (mediaController.isPlayingAd) {
                !speedBlockedCommands.contains(command)
            } else {
                !mediaController.isCurrentMediaItemLive || !podcastBlockedCommands.contains(command)
            }

            return if (allowed) super.isCommandAvailable(command) else false
        }

        /**
         * This must agree with isCommandAvailable: ad playback strips speedBlockedCommands and
         * live items strip podcastBlockedCommands. For any other item the controller's own
         * commands are kept as they are.
         */
        override fun getAvailableCommands(): Player.Commands {
            val builder = super.getAvailableCommands().buildUpon()

            if (mediaController.isPlayingAd) {
                builder.removeAll(*speedBlockedCommands)
            } else if (mediaController.isCurrentMediaItemLive) {
                builder.removeAll(*podcastBlockedCommands)
            }

            return builder.build()
        }

        /**
         * During an ad the duration reads as C.TIME_UNSET, so the UI shows no length instead of
         * the controller's value.
         */
        override fun getDuration(): Long {
            return if (mediaController.isPlayingAd) {
                C.TIME_UNSET
            } else {
                super.getDuration()
            }
        }
    }
}
