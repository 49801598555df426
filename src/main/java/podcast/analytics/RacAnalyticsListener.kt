/*
 * Turns player callbacks into RAC analytics events for the content item described by
 * analyticsData, building each event through AnalyticsMapper and logging it asynchronously via
 * sendEvent. The startSent flag links the content-start event, sent from onIsPlayingChanged or the
 * ad-to-content transition, with the stop event sent on release. Four of the callbacks drop their
 * events while an ad is playing.
 */
package podcast.analytics

import analytics.player.AudioAnalyticsListener
import analytics3.getMediaId
import analytics3.isPlayingAd
import app.audio.analytics.AudioContentAnalyticsData
import app.player.media.AnalyticsMapper
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import fi.pridarel.syvolix.player.analytics.NewRacEvent
import androidx.media3.common.Player
import androidx.media3.common.PlaybackParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.media3.exoplayer.analytics.AnalyticsListener

class RacAnalyticsListener(
        private val analyticsData: AudioContentAnalyticsData,
        val racAnalyticsLogger: RacAnalyticsLogger,
        private val analyticsEventMapper: AnalyticsMapper,
        private val scope: CoroutineScope
) : AudioAnalyticsListener {

    private var startSent = false

    init {
        // Flushes the logger once at construction, before this listener queues any event.
        racAnalyticsLogger.flush(true)
    }

    private fun sendStartEvent(eventTime: AnalyticsListener.EventTime) {
        // Returns early only when the current media id equals the guid and either a start was
        // already sent or an ad is playing; for any other media id the start event is sent on
        // every call.
        if ((startSent || isPlayingAd(eventTime)) && getMediaId(eventTime) == analyticsData.guid) {
            return
        }
        startSent = true
        sendEvent(analyticsEventMapper.createContentStartEvent(analyticsData, eventTime))
    }

    fun sendEvent(event: NewRacEvent) {
        // The caller does not wait for logging; each event runs in its own coroutine in the
        // injected scope.
        scope.launch {
            racAnalyticsLogger.logAnalyticsEvent(event)
        }
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (isPlayingAd(eventTime))
            return

        // -1: the new position is no longer inside an ad group
        if (newPosition.mediaItem?.mediaId == analyticsData.guid && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && oldPosition.adGroupIndex == 0 && newPosition.adGroupIndex == -1)
            sendStartEvent(eventTime)

        // Only seeks produce a seek event, which is built from the old and new positions.
        if (reason != Player.DISCONTINUITY_REASON_SEEK) return
        val seekEvent = analyticsEventMapper.createSeekEvent(analyticsData, oldPosition, newPosition)
        sendEvent(seekEvent)
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
        if (isPlayingAd(eventTime))
            return

        val trickplayEvent = analyticsEventMapper.createTrickplayAdjustEvent(analyticsData, playbackParameters.speed, eventTime.realtimeMs)
        sendEvent(trickplayEvent)
    }

    override fun onPlayerRelease(player: Player) {
        super.onPlayerRelease(player)
        // No stop event is sent unless a start was sent; the stop carries the player's current
        // position at release.
        if (!startSent) return
        sendEvent(analyticsEventMapper.createStopEvent(analyticsData, player.currentPosition))
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime) {
        super.onPlaybackStateChanged(eventTime)
        if (isPlayingAd(eventTime))
            return

        sendEvent(analyticsEventMapper.createProgressEvent(eventTime.realtimeMs, analyticsData))
    }

    override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, reason: Int) {
        if (isPlayingAd(eventTime))
            return

        sendEvent(analyticsEventMapper.createPlayPauseEvent(analyticsData, eventTime, playWhenReady))
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        if (isPlaying) {
            sendStartEvent(eventTime)
        }
    }
}
