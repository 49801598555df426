package playback.manager

import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import androidx.media3.session.CommandButton
import app.browsing.NextInSequence
import app.browsing.PlayerUseCases
import app.browsing.QueueCache
import app.content.model.LoadState
import app.content.model.PlayerEvent
import app.content.model.Progress
import app.content.model.toMediaItemRequest
import app.flowutils.tickerFlow
import app.modal.OfflineUseCases
import app.playback.PlaybackDataStore
import app.podcast.ClientConfig
import app.saveddata.CommonDataStore
import app.seek.SeekEligibility
import app.seek.isLiveStream
import app.session.UserSession
import fi.pridarel.syvolix.player.ContentChangeErrorLogger
import fi.pridarel.syvolix.player.ContentChangeEventLogger
import fi.pridarel.syvolix.player.ContentEndActionInvoker
import fi.pridarel.syvolix.player.ContentEndErrorHandler
import fi.pridarel.syvolix.player.PlayerState
import fi.pridarel.syvolix.player.QueueSnapshotMapper
import fi.pridarel.syvolix.player.SeekActionHandler
import fi.pridarel.syvolix.player.SkipDirection
import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager
import fi.pridarel.syvolix.player.SyvolixPlayer
import fi.pridarel.syvolix.player.accessCheckFailureHandler
import fi.pridarel.syvolix.player.BlockedToastErrorFallback
import fi.pridarel.syvolix.player.isSameQueue
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxjava3.core.Observable as RxObservable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.reactive.asPublisher
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import logging.Log2
import media.hasNextInSequence
import media.isAutoplayBlocked
import org.joda.time.DateTime
import org.reactivestreams.Publisher

/**
 * Flows returned here are cold and take effect only while collected.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SyvolixPlayerManager @Inject constructor(
    private val offlineUsecases: OfflineUseCases,
    internal val nextInSequence: NextInSequence,
    private val playbackRightsManager: SyvolixPlaybackRightsManager,
    private val syvolixDataStore: PlaybackDataStore,
    private val syvolixPlayer: SyvolixPlayer,
    internal val playerUseCases: PlayerUseCases,
    private val pridarelEnv: ClientConfig,
    private val queueCache: QueueCache,
    private val commonDataStore: CommonDataStore,
) {
    val customCommands = MutableStateFlow<List<CommandButton>>(emptyList())

    val playbackStateFlow = syvolixPlayer.eventFlow.asFlow()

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
                val speedAndCommands = playerUseCases.getPlayerSpeedAndCommands(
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
                playerUseCases.getPlayerSpeedAndCommands(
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
    val blockedMessageHiddenFlow = playbackRightsManager.observeAccessState().asFlow()
        .map { it.showMessage }
        .filter { !it }


    // Falls back to the stored switch state when the pair's flag is off, and to true when none is stored
    fun isWatchingSwitch(source: Flow<Pair<*, Boolean>>): Flow<Boolean> = source.map { (_, isSwitchOn) ->
        if (isSwitchOn) true else offlineUsecases.observeOfflineVisibility().firstOrNull() ?: true
    }

    /**
     * These side effects run once per item change, and only while this flow is collected.
     */
    fun contentChanged(): Flow<Unit> = syvolixPlayer.watchMediaItemChanged().map {
        syvolixDataStore.storePlaybackStatus(it)
        nextInSequence.onMediaItemChanged(it)
        playbackRightsManager.clearDeviceTokenState()
    }

    /**
     * Emits a load action instead of loading, so the caller decides when to run it.
     */
    fun endOfContentAction(): Flow<() -> Unit> {
        val mediaItemTransitions = syvolixPlayer.eventFlow.asFlow().filter {
            it is PlayerEvent.MediaItemTransition
        }.map {
            (it as PlayerEvent.MediaItemTransition).mediaItem
        }
        // True when no other item than the current one is left in the playlist
        val isLastItem = mediaItemTransitions.flatMapLatest { mediaItem ->
            syvolixPlayer.mediaItemsFlow.filterNotNull().map { items ->
                items.filter { item -> mediaItem.mediaId != item.mediaId }
            }
        }.map { it.isEmpty() }
        // Waits for the first true end signal of the current item, which the item flow keeps for a
        // wait that starts after its transition; a newer item cancels that wait.
        val nextItem = syvolixPlayer.watchMediaItemChanged().flatMapLatest { mediaItem ->
            syvolixPlayer.contentEnded().asFlow().filter { it }.take(1).map { mediaItem }
        }.flatMapLatest { mediaItem ->
            if (!mediaItem.isAutoplayBlocked() && mediaItem.hasNextInSequence()) {
                // Fetches only after content ended; blocked autoplay or no next item yields
                // nothing.
                flow { NextInSequenceFetcher(this@SyvolixPlayerManager, mediaItem)(this) }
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


    // Lets progress through only during the last minute of content with a known duration.
    class PlaybackFilterFlow(private val upstream: Flow<Progress>) : Flow<Progress> {
        override suspend fun collect(collector: FlowCollector<Progress>) {
            upstream.collect(PlaybackFilterCollector(collector))
        }

        private class PlaybackFilterCollector(private val downstream: FlowCollector<Progress>) : FlowCollector<Progress> {
            override suspend fun emit(value: Progress) {
                // Unknown length shows as zero or less. Without this check, duration minus
                // position would be under a minute and every value would pass.
                if (value.duration <= 0) return
                // Passes only when strictly less than 60 s remain: duration 600_000 at position
                // 545_000 leaves 55_000 and passes, but at 540_000 exactly 60_000 remains and is
                // dropped.
                if (value.duration - value.currentPosition < 60_000L) downstream.emit(value)
            }
        }
    }

    // Replaces every progress value with the given media item.
    class PlaybackMapFlow(
        private val upstream: Flow<Progress>,
        private val mediaItem: MediaItem,
    ) : Flow<MediaItem> {
        override suspend fun collect(collector: FlowCollector<MediaItem>) {
            upstream.collect(PlaybackMapCollector(collector, mediaItem))
        }

        private class PlaybackMapCollector(
            private val downstream: FlowCollector<MediaItem>,
            private val mediaItem: MediaItem,
        ) : FlowCollector<Progress> {
            /**
             * Emits once per upstream value, so downstream gets the same item repeatedly, at the
             * pace of progress updates.
             */
            override suspend fun emit(value: Progress) = downstream.emit(mediaItem)
        }
    }

    object IsPlayingContentPredicate : (LoadState) -> Boolean {
        override fun invoke(state: LoadState) = state == LoadState.PlayingContent
    }

    object OneMinuteTimerMapper : (LoadState) -> ObservableSource<out Long> {
        /**
         * The state is ignored. Each matching state starts a new interval, and its first tick
         * comes after one minute, not at once.
         */
        override fun invoke(state: LoadState) = Observable.interval(1, TimeUnit.MINUTES)
    }

    object IsStatePredicate : (PlayerEvent) -> Boolean {
        override fun invoke(event: PlayerEvent) = event is PlayerEvent.IsPlayingChanged
    }

    object IsItemAvailablePredicate : (MediaItem) -> Boolean {
        override fun invoke(mediaItem: MediaItem) = SeekEligibility.isSeekable(mediaItem)
    }

    class AccessResultTimerMapper(
        private val manager: SyvolixPlayerManager,
    ) : (Long) -> ObservableSource<out Pair<PlayerState, UserSession>> {
        /**
         * The lookup is rebuilt for every tick. take(1) leaves one item per tick, so
         * distinctUntilChanged never drops a repeat across ticks. Only seekable items reach the
         * access lookup.
         */
        override fun invoke(tick: Long): ObservableSource<out Pair<PlayerState, UserSession>> =
            manager.getCurrentMediaItemFlow()
                .take(1)
                .distinctUntilChanged()
                .filter(IsItemAvailablePredicate)
                .flatMap(manager::getAccessResult)
    }

    class StoredMediaItemLoader(
        private val manager: SyvolixPlayerManager,
    ) {
        suspend operator fun invoke(): MediaItem? = manager.playerUseCases.getInitialState()
    }

    class NextInSequenceFetcher(
        private val manager: SyvolixPlayerManager,
        private val mediaItem: MediaItem,
    ) {
        /**
         * Emits one item, or none at the end of the sequence. If the lookup or conversion throws,
         * nothing is emitted and the error goes to the caller.
         */
        suspend operator fun invoke(collector: FlowCollector<MediaItem>) {
            val next = manager.nextInSequence
                .get(mediaItem.mediaId)
                ?.let { manager.playerUseCases.toMediaItem(it) }
                ?.also { Log2.log("Got next item in sequence: ${it.mediaId}") }
                ?: return
            collector.emit(next)
        }
    }

    private class ItemAccessPairMapper(
        private val session: UserSession,
    ) : (PlayerState) -> Pair<PlayerState, UserSession> {
        override fun invoke(state: PlayerState) = state to session
    }

    // The parts above are started by the service through the methods below.

    /**
     * While content plays, the playback rights are checked on every tick of a one-minute timer.
     * Each result goes to the rights manager, which publishes the blocked message.
     */
    fun observePlayerStatus(): RxObservable<RxObservable<PlayerState>> =
        syvolixPlayer.combinedStateFlow.map { state ->
            if (IsPlayingContentPredicate(state)) {
                RxObservable.fromPublisher(
                    OneMinuteTimerMapper(state)
                        .flatMap { tick -> AccessResultTimerMapper(this)(tick) }
                        .map { (playerState, _) -> playerState }
                        .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                )
                    .doOnNext { playbackRightsManager.handleAccessResult(it) }
                    .onErrorResumeNext { RxObservable.fromPublisher(accessCheckFailureHandler(it)) }
            } else {
                RxObservable.empty()
            }
        }

    /**
     * The playback rights are also checked once when a seekable item becomes current.
     */
    fun getPlayerStateFlow(): RxObservable<RxObservable<PlayerState>> =
        RxObservable.fromPublisher(syvolixPlayer.watchMediaItemChanged().asPublisher())
            .distinctUntilChanged { old, new -> old.mediaId == new.mediaId }
            .map { mediaItem ->
                if (IsItemAvailablePredicate(mediaItem)) {
                    RxObservable.fromPublisher(
                        getAccessResult(mediaItem)
                            .map { (playerState, _) -> playerState }
                            .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                    )
                        .doOnNext { playbackRightsManager.handleAccessResult(it) }
                        .onErrorResumeNext { RxObservable.fromPublisher(accessCheckFailureHandler(it)) }
                } else {
                    RxObservable.empty()
                }
            }

    internal fun getCurrentMediaItemFlow(): Observable<MediaItem> =
        Observable.fromPublisher(syvolixPlayer.mediaItemFlow.filterNotNull().asPublisher())

    internal fun getAccessResult(mediaItem: MediaItem): Observable<Pair<PlayerState, UserSession>> =
        pridarelEnv.account.fetchUserSession()
            .flatMap { session ->
                playbackRightsManager.checkAccess(mediaItem.mediaId).map { ItemAccessPairMapper(session)(it) }
            }
            .toObservable()

    /**
     * While the playback blocked message is shown (the device limit was exceeded less than 20
     * minutes ago), playback that starts is stopped again. Emits once per stop.
     */
    fun observeConcurrentPlayback(): RxObservable<RxObservable<Unit>> =
        RxObservable.just(
            stopPlayerOnPlaybackStart(
                playbackRightsManager.observeAccessState().asFlow()
                    .map { if (it.showMessage) 0L else Long.MAX_VALUE }
            ).asObservable(Dispatchers.Main)
        )

    /**
     * The text of the playback blocked message whenever it is shown.
     */
    fun getSearchText(): RxObservable<String> =
        RxObservable.fromPublisher(
            playbackRightsManager.observeAccessState()
                .onErrorResumeNext(io.reactivex.functions.Function { BlockedToastErrorFallback(it) })
                .filter { it.showMessage }
                .map { it.message }
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
        )

    /**
     * Speed and buttons follow the current item and the ad state.
     */
    fun observeUiState(): RxObservable<RxObservable<Unit>> =
        RxObservable.just(
            merge(
                setSpeedAndCommandsOnItemPlaybackStart(syvolixPlayer.watchMediaItemChanged()),
                setPlaybackSpeedAndCommandsOnAdSlotStateChange(syvolixPlayer.watchMediaItemChanged()),
            )
                .catch { Log2.Player.error(it, "Failed to set playback speed and commands") }
                .asObservable(Dispatchers.Main)
        )

    fun observeCustomLayout(): RxObservable<Publisher<List<CommandButton>>> =
        RxObservable.just(customCommands.asPublisher())

    /**
     * Runs the end of content action, and the skips the seek-forwarding player hands over.
     */
    fun observeProgressUpdates(): RxObservable<RxObservable<Unit>> =
        RxObservable.just(
            merge(
                endOfContentAction()
                    .catch { ContentEndErrorHandler()(this, it) }
                    .map { ContentEndActionInvoker()(it) },
                seekEvent(syvolixPlayer.watchMediaItemChanged())
                    .onEach { SeekActionHandler()(it) }
                    .map { (direction, _) -> syvolixPlayer.skip(direction) },
            ).asObservable(Dispatchers.Main)
        )

    /**
     * Emits the current item once its playback enters the last minute.
     */
    fun observeProgress(): Flow<MediaItem> =
        syvolixPlayer.watchMediaItemChanged().flatMapLatest { mediaItem ->
            PlaybackMapFlow(PlaybackFilterFlow(syvolixPlayer.positionFlow.asFlow()), mediaItem).take(1)
        }

    /**
     * True while no content is loaded in the player.
     */
    fun observeIsLoading(): Flow<Boolean> =
        syvolixPlayer.combinedStateFlow.asFlow()
            .map { it == LoadState.NotLoaded }
            .distinctUntilChanged()

    /**
     * Stores the state that follows the current item each time it changes.
     */
    fun observePlayedTime(): Flow<Unit> =
        contentChanged()
            .onEach { ContentChangeEventLogger()(it) }
            .catch { ContentChangeErrorLogger()(this, it) }

    /**
     * Every minute of playing content adds a minute to the played time kept for the in-app
     * review. Emits the new total.
     */
    fun observeContentPlayedTime(): Flow<Int> =
        syvolixPlayer.combinedStateFlow.asFlow()
            .map { IsPlayingContentPredicate(it) }
            .distinctUntilChanged()
            .flatMapLatest { isPlaying ->
                if (isPlaying) tickerFlow(1, TimeUnit.MINUTES, initialDelay = 1) else emptyFlow()
            }
            .map { commonDataStore.getInAppReviewContentPlayedTimeInMinutes().first() + 1 }
            .onEach { commonDataStore.setInAppReviewContentPlayedTimeInMinutes(it) }

    /**
     * Caches the queue after the current item whenever the queue or the current index changes.
     */
    fun observeQueueState(): Flow<Pair<List<MediaItem>, Int>> =
        combine(
            syvolixPlayer.mediaItemsFlow.filterNotNull(),
            syvolixPlayer.windowIndexFlow.filterNotNull(),
        ) { queueItems, index -> QueueSnapshotMapper()(queueItems, index) }
            .distinctUntilChanged(isSameQueue)
            .onEach { (queueItems, index) -> queueCache.update(queueItems, index) }

    fun setCarConnected(isConnected: Boolean) {
        pridarelEnv.envOptions.setCarDisplay(isConnected)
    }

    /**
     * Loads the stored item into a player that has none.
     */
    suspend fun setInitialPlaybackItem(session: MediaSession) {
        getStoredMediaItem()?.let { setInitialPlaybackItem(session, it) }
    }

    suspend fun setInitialQueue(session: MediaSession) {
        setInitialQueue(session, getQueueItems())
    }

    /**
     * Media buttons are left to the session's own handling; a play button on an empty player
     * restores the stored item through onPlaybackResumption.
     */
    fun handleMediaButtonIntent(
        session: MediaSession,
        controllerInfo: MediaSession.ControllerInfo,
        intent: Intent,
    ): Boolean {
        Log2.Player.debug("Media button from ${controllerInfo.packageName}: ${intent.action}")
        return false
    }

    suspend fun getStoredMediaItem(): MediaItem? = StoredMediaItemLoader(this)()

    suspend fun getQueueItems(): List<MediaItem> = playerUseCases.getInitialQueueState()

    /**
     * The playable item for an item a controller sent, or null when it cannot be resolved.
     */
    suspend fun getMediaItem(item: MediaItem): MediaItem? =
        playerUseCases.fetchPlayerContent(item.toMediaItemRequest())
}
