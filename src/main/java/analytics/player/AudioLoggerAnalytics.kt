/*
 * Turns player analytics callbacks and ad callbacks for one media item into analytics event
 * batches, which AnalyticsEventBuilder builds and EventSink sends. Seeks, state changes, user play
 * or pause, speed changes, the sleep timer and ad start or finish each map to one EventType. Two
 * flags limit content start and video start to their first occurrence. Heartbeats run on an
 * IO-backed scope: timeline changes go into a replaying shared flow, and startHeartBeat waits for
 * a source update outside an ad before merging initial delays with a fixed ticker. onPlayerRelease
 * sends STOP and cancels that scope.
 */
package analytics.player

import androidx.media3.common.*
import androidx.media3.exoplayer.analytics.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import analytics3.*
import ads.tracking.*
import analytics.heartbeat.*
import app.flowutils.*
import app.flowutils.merge
import java.util.concurrent.TimeUnit

class AudioLoggerAnalytics(
    private val analyticsItem: AnalyticsContext,
    private val playbackStatsListener: PlaybackStatsListener,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val analyticsDataProvider: TrackerProvider,
    private val currentPlaybackSpeed: Float,
    private val analyticsSender: EventSink,
) : AudioAnalyticsListener {

    /**
     * Set by the first content start; it blocks repeats only while the event's media id matches
     * analyticsItem.mediaId.
     */
    private var contentStarted = false
    /**
     * Never reset here, so VIDEO_START is sent at most once per instance.
     */
    private var videoStarted = false

    private var heartbeatJob: Job? = null

    private val eventBuilder =
            AnalyticsEventBuilder(
                    analyticsDataProvider,
                    analyticsItem,
                    playbackStatsListener,
                    currentPlaybackSpeed
            )

    /**
     * Every heartbeat chain is launched under this job, so cancelling coroutineScope in
     * onPlayerRelease ends all of them.
     */
    private val parentJob = Job()
    private val coroutineScope = CoroutineScope(parentJob + Dispatchers.IO)

    /**
     * replay = 1 keeps the latest timeline-change reason, so a change emitted before
     * startHeartBeat subscribes still reaches its filter.
     */
    private val heartbeatFlow = MutableSharedFlow<Int>(replay = 1)

    /**
     * If getMediaId returns an id other than analyticsItem.mediaId, CONTENT_START is sent even
     * when already started or while isPlayingAd is true.
     */
    private fun maybeSendContentStart(eventTime: AnalyticsListener.EventTime) {
        // Skip when already started or an ad is playing, unless the event belongs to another media item.
        if ((contentStarted || isPlayingAd(eventTime)) &&
                getMediaId(eventTime) == analyticsItem.mediaId) return

        contentStarted = true
        sendEvents(eventBuilder.createEventsForEventTime(EventType.CONTENT_START, emptyMap(), eventTime))
    }

    private fun sendVideoStart(eventTime: AnalyticsListener.EventTime) {
        if (videoStarted) return
        videoStarted = true
        sendEvents(eventBuilder.createEventsForEventTime(EventType.VIDEO_START, emptyMap(), eventTime))
    }
    override fun onPositionDiscontinuity(
        eventTime: AnalyticsListener.EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason)

        // Matches an automatic move out of ad group 0 into content (adGroupIndex unset) for this
        // media item, which counts as content start.
        if (
            newPosition.mediaItem?.mediaId == analyticsItem.mediaId &&
                reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION &&
                oldPosition.adGroupIndex == 0 &&
                newPosition.adGroupIndex == C.INDEX_UNSET
        ) {
            maybeSendContentStart(eventTime)
        }

        // Only seeks produce DRAGGED; other reasons end here after the content-start check.
        if (reason != Player.DISCONTINUITY_REASON_SEEK) return

        val additionalData = mutableMapOf<String, String>()
        // Positions are truncated to whole seconds, so 65999 ms is sent as "65".
        additionalData["seek_start_position"] =
                "${TimeUnit.MILLISECONDS.toSeconds(oldPosition.positionMs)}"
        additionalData["seek_end_position"] = "${TimeUnit.MILLISECONDS.toSeconds(newPosition.positionMs)}"

        sendEvents(eventBuilder.createEventsForEventTime(EventType.DRAGGED, additionalData, eventTime))
    }

    fun startHeartBeat(player: Player) {
        val heartBeatSpec = analyticsItem.loggerSpec.heartBeatSpec

        // Delays run one after another and add up: intervals [5, 10] emit at 5 s and then at 15 s
        // after collection starts.
        val initialDelays =
                heartBeatSpec.initialIntervals.asFlow().flatMapConcat {
                    delay(TimeUnit.SECONDS.toMillis(it))
                    flowOf(Unit)
                }

        // The interval in seconds comes from the override for this mediaType, or from
        // defaultInterval when there is none.
        val interval =
                heartBeatSpec
                        .overrideDefaults
                        .getOrDefault(
                                analyticsItem.mediaType,
                                heartBeatSpec.defaultInterval
                        )
                        .toLong()

        val tickerFlow = tickerFlow(interval, TimeUnit.SECONDS)
        // Source-update reasons are debounced by 1000 ms, so a burst leaves only its last reason.
        // A reason that arrives during an ad is dropped, and take(1) then waits for the next one.
        // Scheduling starts once per chain.
        heartbeatJob =
                heartbeatFlow
                        .filter { reason -> reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE }
                        .debounce(1000)
                        .filter { runBlocking { withContext(mainDispatcher) { !player.isPlayingAd } } }
                        .take(1)
                        .flatMapLatest {
                            merge(initialDelays, tickerFlow)
                                .filter {
                                    // Player state is read on mainDispatcher. Ticks that fall
                                    // during a pause or an ad are dropped, not delayed.
                                    withContext(mainDispatcher) {
                                        player.isPlaying && !player.isPlayingAd
                                    }
                                }
                                .map {
                                    // Position and ad flag are read in one hop, so both describe
                                    // the same moment.
                                    val items =
                                            withContext(mainDispatcher) {
                                                Pair(player.currentPosition, player.isPlayingAd)
                                            }

                                    eventBuilder
                                            .createEvents(
                                                    EventType.HEARTBEAT,
                                                    emptyMap(),
                                                    items.second,
                                                    items.first
                                            )
                                            .let(::sendEvents)
                                }
                        }
                        .launchIn(coroutineScope)
    }

    /**
     * Because of replay, a later startHeartBeat can start at once if the last reason kept was a
     * source update.
     */
    fun stopHeartBeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    override fun onAdStarted(
        creativeId: String,
        type: AdType,
        adDuration: Long,
        eventTime: AnalyticsListener.EventTime
    ) {
        // The when lists every AdType case, so each ad start yields an event.
        val eventType =
                when (type) {
                    AdType.PREROLL -> EventType.PREROLL_STARTED
                    AdType.MIDROLL -> EventType.MIDROLL_STARTED
                    AdType.SPONSROLL -> EventType.SPONSROLL_STARTED
                    AdType.POSTROLL -> EventType.POSTROLL_STARTED
                    AdType.PAUSE -> EventType.PAUSE_AD_SHOWN
                }

        // If no stats are available, current_break_index is sent as the string "null".
        val playbackStats = playbackStatsListener.getPlaybackStats()

        // linkedMapOf keeps the keys in the order written: creativeId, ad_duration,
        // current_break_index.
        sendEvents(eventBuilder.createEventsForEventTime(eventType, linkedMapOf(
                                                                            "creativeId" to
                                                                                    creativeId,
                                                                            "ad_duration" to
                                                                                    "$adDuration",
                                                                            "current_break_index" to
                                                                                    "${playbackStats?.currentBreakIndex}"), eventTime))
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        super.onPlaybackStateChanged(eventTime, state)
        if (state == Player.STATE_ENDED)
        {
            sendEvents(eventBuilder.createEventsForEventTime(EventType.CONTENT_END, emptyMap(), eventTime))
        }
    }

    override fun onAdFinished(
        creativeId: String,
        type: AdType,
        adDuration: Long,
        eventTime: AnalyticsListener.EventTime
    ) {
        // The else branch returns, so any type not listed sends nothing.
        val eventType =
                when (type) {
                    AdType.PREROLL -> EventType.PREROLL_ENDED
                    AdType.MIDROLL -> EventType.MIDROLL_ENDED
                    AdType.SPONSROLL -> EventType.SPONSROLL_ENDED
                    AdType.POSTROLL -> EventType.POSTROLL_ENDED
                    AdType.PAUSE -> EventType.PAUSE_AD_CLOSED
                    else -> return
                }

        val playbackStats = playbackStatsListener.getPlaybackStats()

        sendEvents(eventBuilder.createEventsForEventTime(eventType, linkedMapOf(
                                                                            "creativeId" to
                                                                                    creativeId,
                                                                            "ad_duration" to
                                                                                    "$adDuration",
                                                                            "current_break_index" to
                                                                                    "${playbackStats?.currentBreakIndex}"), eventTime))
    }


    /**
     * Every event batch in this class goes out through this single call to analyticsSender.
     */
    fun sendEvents(events: List<String>) {
        analyticsSender.sendEvents(events)
    }

    override fun onSleepTimer(eventTime: AnalyticsListener.EventTime, sleeptimer: Long) {
        sendEvents(eventBuilder.createEventsForEventTime(EventType.SLEEP_TIMER_ENABLED, mapOf("sleeptime" to "$sleeptimer"), eventTime))
    }

    /**
     * STOP is built from the player's live position and ad flag, since there is no EventTime. It
     * is sent before the scope is cancelled, and after that no heartbeat can be launched on this
     * instance.
     */
    override fun onPlayerRelease(player: Player) {
        super.onPlayerRelease(player)

        sendEvents(eventBuilder.createEvents(EventType.STOP, emptyMap(), player.isPlayingAd, player.currentPosition))
        heartbeatJob?.cancel()
        heartbeatJob = null

        coroutineScope.cancel()
    }

    override fun onPlaybackSpeedChanged(eventTime: AnalyticsListener.EventTime, speed: Float) {
        // The builder's speed is updated before the TRICK_PLAY event is built.
        eventBuilder.setPlaybackSpeed(speed)
        sendEvents(
                eventBuilder.createEventsForEventTime(
                        EventType.TRICK_PLAY,
                        mapOf("trickplay_speed" to "$speed"),
                        eventTime
                )
        )
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        super.onIsPlayingChanged(eventTime, isPlaying)
        // Only a change to playing triggers video start; pauses send nothing here.
        if (isPlaying) sendVideoStart(eventTime)
    }

    override fun onPlayWhenReadyChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        reason: Int
    ) {
        // Automatic play-when-ready changes, such as ends of focus or stream, are ignored.
        if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) return

        // A request at exactly position 0, such as the first play from the start, sends neither
        // PLAY nor PAUSE.
        if (eventTime.currentPlaybackPositionMs == 0L) return

        val eventType = if (playWhenReady) EventType.PLAY else EventType.PAUSE
        sendEvents(eventBuilder.createEventsForEventTime(eventType, emptyMap(), eventTime))
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onTimelineChanged(eventTime, reason)
        // Every timeline-change reason feeds the heartbeat chain, which acts only on source
        // updates.
        heartbeatFlow.tryEmit(reason)
    }
}
