/*
 * Wraps an ExoPlayer in a forwarding player for client code, turns listener callbacks into Rx
 * subjects and StateFlows, and swaps in a CastPlayer while a cast session is available.
 * createPlayer sets player and registers the listeners; before it runs, and after release, calls
 * made through player do nothing. playbackListener sits on the ExoPlayer and reports playback
 * state, ad changes and errors, while playerListener sits on the forwarding player and tracks
 * metadata, items, index and playing state. While playing, a main-scope coroutine publishes the
 * position every 500 ms.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

import logging.Log2 as Logger

import ads.freewheel.FreewheelAdsLoaderProvider
import ads.freewheel2.AdState as FreewheelAdState
import ads.freewheel2.FreewheelAdAnalyticsManager

import analytics.player.AudioAnalyticsCollector

import app.content.model.AdState
import app.content.model.LoadState
import app.content.model.PlayerEvent
import app.content.model.Progress

import app.logging.logCrashlytics

import app.player.media.CastMediaItemConverter

import app.podcast.ClientConfig

import extensions.currentPositionInfo
import extensions.mediaItems

import com.google.android.gms.cast.framework.CastContext

import androidx.media3.exoplayer.util.EventLogger

import debug.PlayerLogger

import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline

import androidx.media3.exoplayer.ExoPlayer

import java.util.concurrent.TimeUnit

/**
 * The ExoPlayer given here is handed to the ads loader provider at construction, wrapped by
 * createPlayer and released by release.
 */
class SyvolixPlayer(
        private val exoPlayer: ExoPlayer,
        private val syvolixAdsLoaderProvider: FreewheelAdsLoaderProvider,
        private val pridarelEnv: ClientConfig,
        private val syvolixPlayerStateProvider: SyvolixPlayerStateProvider,
) {

    init {
        // The ads loader provider gets the raw ExoPlayer rather than the forwarding or cast
        // player, and keeps it until release sets it to null.
        syvolixAdsLoaderProvider.setPlayer(exoPlayer)
    }

    private val speedSubject = BehaviorSubject.createDefault(1.0f)
    private val metadataSubject = BehaviorSubject.create<PlayerEvent.MediaMetadataChanged>()
    /**
     * The default gives positionFlow subscribers a value before playback starts; release pushes
     * the same zero progress back.
     */
    private val positionSubject = BehaviorSubject.createDefault(Progress(0, 0, false))

    /**
     * These StateFlows hold null until the first matching callback, so collectors can tell an
     * unknown value from an empty list or false.
     */
    private val _mediaItems = MutableStateFlow<List<MediaItem>?>(null)
    val mediaItemsFlow = _mediaItems.asStateFlow()
    private val _windowIndex = MutableStateFlow<Int?>(null)
    val windowIndexFlow = _windowIndex.asStateFlow()
    private val _mediaItem = MutableStateFlow<MediaItem?>(null)
    val mediaItemFlow = _mediaItem.asStateFlow()
    private val _isPlaying = MutableStateFlow<Boolean?>(null)
    val isPlayingFlow = _isPlaying.asStateFlow()

    private val eventSubject = BehaviorSubject.create<PlayerEvent>()
    /**
     * replay(1).autoConnect() subscribes to eventSubject on the first subscriber and hands later
     * ones the latest event; LATEST keeps only the newest event for a slow subscriber.
     */
    val eventFlow: Flowable<PlayerEvent> = eventSubject
        .toFlowable(BackpressureStrategy.LATEST)
        .replay(1)
        .autoConnect()
    /**
     * A getter, so each read builds a new Flowable over the same BehaviorSubject, and each
     * subscriber first gets the last known position.
     */
    val positionFlow: Flowable<Progress>
        get() = positionSubject.toFlowable(BackpressureStrategy.LATEST)
    private val endedSubject = PublishSubject.create<PlayerEvent.Idle>()
    private val playbackStateSubject = BehaviorSubject.create<Int>()
    /**
     * Nothing is emitted until all three sources have a value; CAST_AVAILABLE has a default, the
     * other two wait for their first callbacks. The playback state only triggers a new result, as
     * the lambda ignores its value, and playing versus paused comes from CAST_AVAILABLE, which
     * onIsPlayingChanged feeds with isPlaying.
     */
    val combinedStateFlow: Observable<LoadState>
        get() = Observable.combineLatest(
                metadataSubject, playbackStateSubject, CAST_AVAILABLE) { mi, state, isPlaying ->
                    when {
                        // Content counts as loaded once its metadata carries extras
                        mi.mediaMetadata.extras?.isEmpty == false -> if (isPlaying) {
                            LoadState.PlayingContent
                        } else {
                            LoadState.PausedContent
                        }
                        else -> LoadState.NotLoaded
                    }
                }
            .replay(1)
            .refCount()

    /**
     * tryEmit is called from a non-suspending callback: with no collector the direction is lost,
     * and with a busy collector one direction waits in the buffer while a further one is dropped.
     */
    private val seekEvents = MutableSharedFlow<SkipDirection>(extraBufferCapacity = 1)
    val seekEventFlow = seekEvents.asSharedFlow()
    private val castAvailableState = MutableStateFlow<Boolean>(false)
    private val castAvailable = castAvailableState.asStateFlow()
    /**
     * Runs the progress loop on the main dispatcher; release cancels only progressJob, not this
     * scope.
     */
    private val scope: CoroutineScope = MainScope()
    private var progressJob: Job? = null

    private var castPlayer: CastPlayer? = null
    private var player: TrackingForwardingPlayer? = null

    private val playbackPosition: Progress
        get() = player?.currentPositionInfo() ?: Progress(0, 0, false)

    private fun cancelProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Called on each item transition and on playlist timeline changes, so mediaItemsFlow follows
     * additions and removals.
     */
    private fun refreshMediaItems() {
        player?.apply {
            val items = mediaItems()
            _mediaItems.update {
                items
            }
        }
    }

    private fun Player.withSeekForwarding(): Player {
        return ForwardingQueuePlayer(this) { seekEvents.tryEmit(it) }
    }

    private fun configurePlayer() {
        exoPlayer.apply {
            // playbackListener is on the ExoPlayer itself, not on the forwarding player that
            // playerListener uses.
            addListener(playbackListener)
            addAnalyticsListener(EventLogger())

            // Playback waits for play, resume or setPlayWhenReady(true) after items are loaded.
            playWhenReady = false
        }
    }

    // Entry point to player from client code
    fun createPlayer(): Player {
        Logger.logCrashlytics("SyvolixPlayer create")
        configurePlayer()
        var p = TrackingForwardingPlayer(exoPlayer)

        player = p
        syvolixPlayerStateProvider.setPlayer(p)

        player?.apply {
            addListener(playerListener)
            addListener(PlayerLogger)
        }

        // Clients get the seek-forwarding wrapper; this class keeps the unwrapped tracking player
        // in player, and its listeners sit on that one.
        return p.withSeekForwarding()
    }

    private val playerListener = object : Player.Listener {
        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            eventSubject.onNext(PlayerEvent.MediaMetadataChanged(mediaMetadata))
            metadataSubject.onNext(PlayerEvent.MediaMetadataChanged(mediaMetadata))
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // A transition to no item publishes nothing, so mediaItemFlow and LAST_ITEM_ID keep
            // the last real item.
            mediaItem ?: return

            eventSubject.onNext(PlayerEvent.MediaItemTransition(mediaItem))
            _mediaItem.update { mediaItem }
            LAST_ITEM_ID.onNext(mediaItem.mediaId)

            refreshMediaItems()
            player?.apply {
                _windowIndex.update { currentMediaItemIndex }
            }
        }

        override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
        ) {
            // The progress is built with false and AdState.Idle whatever the new position is;
            // playbackListener reports ad changes separately.
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)

            // Publish the new position right away instead of waiting for the next poll
            positionSubject.onNext(
                Progress(
                    newPosition.positionMs,
                    exoPlayer.duration,
                    false,
                    AdState.Idle,
                )
            )
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                // Only refresh when the playlist itself changes
                refreshMediaItems()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            // Each change cancels the running poll first, so at most one loop exists; only true
            // starts a new one.
            restartProgressUpdatingIfPlaying(isPlaying)
            CAST_AVAILABLE.onNext(isPlaying)
            _isPlaying.update { isPlaying }

            eventSubject.onNext(PlayerEvent.IsPlayingChanged(isPlaying))
        }
    }

    private val playbackListener = object : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            playbackStateSubject.onNext(playbackState)
            eventSubject.onNext(PlayerEvent.PlaybackStateChanged(playbackState))
        }

        override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int,
        ) {
            // adGroupIndex is C.INDEX_UNSET (-1) outside an ad, so an index of 0 or more means the
            // new position is in an ad group.
            eventSubject.onNext(PlayerEvent.PlayingAdChanged(newPosition.adGroupIndex > -1))
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)

            // Fell behind the live window: restart the stream
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // stop, a seek to the live default position, then prepare reloads the current items.
                // This error is not forwarded to eventSubject.
                player?.stop()
                player?.seekToDefaultPosition()
                player?.prepare()
            } else {
                // Only the error code name and number are passed on, not the exception.
                eventSubject.onNext(PlayerEvent.PlayerError(error.errorCodeName, error.errorCode))
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            // isPlayingAd is read from the ExoPlayer on every timeline change, so ads that change
            // the timeline are reported too.
            eventSubject.onNext(PlayerEvent.PlayingAdChanged(exoPlayer.isPlayingAd))
        }
    }

    private val castListener = object: Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Only STATE_IDLE is reported; endedSubject is a PublishSubject, so later subscribers
            // miss earlier idle events.
            if (playbackState == Player.STATE_IDLE) {
                endedSubject.onNext(PlayerEvent.Idle)
            }
        }
    }

    /**
     * Each callback passes the new availability to the caller's lambda and castAvailableState,
     * then swaps the forwarding player's target through replacePlayer.
     */
    private inner class CastSessionCallback(
            private val castSessionAvailabilityChanged: (Boolean) -> Unit
    ): SessionAvailabilityListener {
        override fun onCastSessionAvailable() {
            castSessionAvailabilityChanged(true)
            castAvailableState.tryEmit(true)
            Logger.info("SyvolixPlayer: onCastSessionAvailable")
            Logger.logCrashlytics("Casting active")
            // If initCastPlayer has not built a cast player yet, the session is marked available
            // but no swap happens.
            castPlayer?.also {
                player?.replacePlayer(it)
            }
        }

        override fun onCastSessionUnavailable() {
            castSessionAvailabilityChanged(false)
            castAvailableState.tryEmit(false)
            Logger.info("SyvolixPlayer: onCastSessionUnavailable")
            Logger.logCrashlytics("Casting inactive")
            exoPlayer.also { player?.replacePlayer(it) }
        }
    }

    fun initCastPlayer(castContext: CastContext,
                       castSessionAvailabilityChanged: (Boolean) -> Unit) {
       // The two CAST_TIMEOUT_MS values fill CastPlayer's seek back and seek forward increments,
       // 30 000 ms each, matching seekIncrementMs.
       castPlayer = CastPlayer(
           castContext,
           CastMediaItemConverter(pridarelEnv),
           CAST_TIMEOUT_MS,
           CAST_TIMEOUT_MS
       ).apply {
           setSessionAvailabilityListener(CastSessionCallback(castSessionAvailabilityChanged))
           addListener(castListener)

           // For a session already running when the cast player is built, the swap happens here
           // and the caller's lambda is not called.
           if (isCastSessionAvailable) {
               castAvailableState.tryEmit(true)
               player?.replacePlayer(this)
           }
       }
        Logger.info("SyvolixPlayer: CastPlayer created")
    }

    fun release() {
        Logger.logCrashlytics("SyvolixPlayer release")
        // Polling stops and both providers are detached before the forwarding player, the
        // ExoPlayer and any cast player are released.
        cancelProgressUpdates()
        syvolixPlayerStateProvider.setPlayer(null)
        syvolixAdsLoaderProvider.setPlayer(null)

        player?.apply {
            removeListener(playerListener)
            removeListener(PlayerLogger)
            release()
        }
        player = null
        exoPlayer.apply {
            release()
            removeListener(playbackListener)
        }

        castPlayer?.apply {
            release()
            removeListener(castListener)
        }
        castPlayer = null

        // Resets the position and the global ad analytics state to idle for subscribers still
        // listening.
        positionSubject.onNext(Progress(0, 0, false))
        FreewheelAdAnalyticsManager.adEvents.onNext(FreewheelAdState.Idle)
    }

    private fun restartProgressUpdatingIfPlaying(isPlaying: Boolean) {
        cancelProgressUpdates()
        if (!isPlaying) return

        // Loops until cancelProgressUpdates cancels it at the delay, so positions go out at 0,
        // 500, 1000 ms and so on after playback starts.
        progressJob = scope.launch {
            while(true) {
                positionSubject.onNext(playbackPosition)
                delay(500)
            }
        }
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.play()
    }

    fun stop() {
        player?.stop()
    }

    fun setPlayWhenReady(value: Boolean) {
        // Skips an unchanged value; with player null the comparison fails and the null-checked
        // write does nothing.
        if (player?.playWhenReady == value) return

        player?.playWhenReady = value
    }

    fun setPlaybackSpeed(speed: Float, adSlotStarted: Boolean = false, sendAnalytics: Boolean = false) {
        // Any speed other than 1.0 is refused while an ad plays; setting 1.0 during an ad still
        // goes through.
        if (
            speed != 1.0f
            && player?.isPlayingAd == true
        ) {
            return
        }

        // With adSlotStarted true the player's speed still changes, but speedSubject keeps its
        // previous value.
        if (!adSlotStarted) {
            speedSubject.onNext(speed)
        }
        val newPlaybackParameters = PlaybackParameters(speed)
        player?.setPlaybackParameters(newPlaybackParameters)

        if (sendAnalytics) {
            (exoPlayer.analyticsCollector as? AudioAnalyticsCollector)
                ?.notifySpeedChanged(speed)
        }
    }

    /**
     * Seeks back by the player's seek increment.
     */
    fun rewind() {
        player?.seekBack()
    }

    fun forward() {
        player?.seekForward()
    }

    /**
     * Moves to the next or the previous item of the playlist, as the seek-forwarding player leaves
     * these skips to its client.
     */
    fun skip(direction: SkipDirection) {
        player?.apply {
            when (direction) {
                SkipDirection.NEXT -> seekToNextMediaItem()
                SkipDirection.PREVIOUS -> seekToPreviousMediaItem()
            }
        }
    }

    /**
     * Emits true when the player has played its last item to the end.
     */
    fun contentEnded(): Flowable<Boolean> = playbackStateSubject
        .map { it == Player.STATE_ENDED }
        .toFlowable(BackpressureStrategy.LATEST)

    /**
     * Each item that becomes current, starting with the current one.
     */
    fun watchMediaItemChanged(): Flow<MediaItem> = mediaItemFlow.filterNotNull()

    /**
     * Appends the item and plays it, as the player has ended on the item before it.
     */
    fun requestLoadMediaItem(item: MediaItem) {
        Logger.debug("SyvolixPlayer: requestLoadMediaItem id=${item.mediaId}")
        player?.apply {
            addMediaItem(item)
            // addMediaItem appends at the end and seekToNextMediaItem moves to the item after the
            // current one, so with [A, B] and A current, B plays rather than the new item.
            seekToNextMediaItem()
            prepare()
            play()
        }
    }

    /**
     * The current item was resolved for the previous entitlements (a sample or the full episode),
     * so it stops until it is loaded again.
     */
    fun onHasEntitlementsChange() {
        // stop keeps the playlist but moves the player to STATE_IDLE; it plays again only after a
        // new prepare, as in playMediaItem or requestLoadMediaItem.
        stop()
    }

    fun addMediaItem(item: MediaItem) {
        Logger.debug("SyvolixPlayer: addMediaItem id=${item.mediaId}")
        player?.addMediaItem(item)
    }

    fun playMediaItem(item: MediaItem) {
        Logger.debug("SyvolixPlayer: playMediaItem id=${item.mediaId}")
        player?.apply {
            // The item goes in at the current index, before the current item, and plays from its
            // start: with [A, B] and B current at 1, X goes in as [A, X, B] and plays at 1.
            val index = currentMediaItemIndex
            addMediaItem(index, item)
            seekToDefaultPosition(index)
            // prepare brings the player out of STATE_IDLE, for example after
            // onHasEntitlementsChange stopped it; play then starts the inserted item.
            prepare()
            play()
        }
    }

    companion object {
        const val SIZE_LIMIT = 8

        /**
         * Companion subjects are process-wide: every SyvolixPlayer instance writes to and reads
         * the same two values.
         */
        val CAST_AVAILABLE = BehaviorSubject.createDefault(false)
        val LAST_ITEM_ID = BehaviorSubject.createDefault("")

        val SUPPORTED_COMMANDS = intArrayOf(12, 11, 9, 7, 8, 6, 10, 5, 13)

        val EXTRA_COMMANDS = intArrayOf(17)

        val CAST_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30)

        /**
         * The rewind and forward step: 30 s, the same as on the cast player.
         */
        fun seekIncrementMs(): Long = TimeUnit.SECONDS.toMillis(30)
    }

}
