/*
 * Builds analytics events for audio playback from the analytics data of the current item and from
 * player positions. Each factory fills the same content fields (guid, content type, sample flag,
 * paid type, media type) and the platform. Only the event type, position, speed, seek location and
 * seek-button flag differ between them. toAnalyticsData pulls that analytics data out of media
 * metadata extras, which callers then pass to the factories. The only state held is the client
 * config, which is read again on each event.
 */
package app.player.media

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.audio.analytics.AudioAnalyticsKeys
import app.audio.analytics.AudioContentAnalyticsData
import app.podcast.ClientConfig
import fi.pridarel.core.player.PlatformType
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import fi.pridarel.syvolix.player.analytics.NewRacEvent as RacEvent2
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class AnalyticsMapper(
    private val pridarelEnv: ClientConfig
) {

    /**
     * Read from the config on every access rather than cached, so each event gets the platform the
     * config reports at that moment.
     */
    val playerPlatform: PlatformType
        get() = pridarelEnv.envOptions.getPlatformType()

    /**
     * The caller supplies the position. Speed and seek location are fixed at zero because a
     * progress event carries neither.
     */
    fun createProgressEvent(position: Long, analyticsData: AudioContentAnalyticsData): RacEvent2 {
        return RacEvent2(
            type = RacAnalyticsLogger.RacEventType.PROGRESS,
            guid = analyticsData.guid,
            contentType = analyticsData.contentType,
            isSample = analyticsData.isSample,
            position = position,
            speed = 0.0,
            seekLocation = 0L,
            paidType = analyticsData.paidType,
            mediaType = analyticsData.type,
            platformType = playerPlatform,
        )
    }

    /**
     * The position comes from the EventTime's eventPlaybackPositionMs. A true isPlaying gives
     * PLAY, and false gives PAUSE.
     */
    fun createPlayPauseEvent(
        analyticsData: AudioContentAnalyticsData,
        event: AnalyticsListener.EventTime,
        isPlaying: Boolean
    ): RacEvent2 {
        val eventType = if (isPlaying) {
            RacAnalyticsLogger.RacEventType.PLAY
        } else {
            RacAnalyticsLogger.RacEventType.PAUSE
        }

        return RacEvent2(
            type = eventType,
            guid = analyticsData.guid,
            contentType = analyticsData.contentType,
            isSample = analyticsData.isSample,
            position = event.eventPlaybackPositionMs,
            speed = 0.0,
            seekLocation = 0L,
            paidType = analyticsData.paidType,
            mediaType = analyticsData.type,
            platformType = playerPlatform,
        )
    }

    fun createSeekEvent(
        analyticsData: AudioContentAnalyticsData,
        oldPositionInfo: Player.PositionInfo,
        newPositionInfo: Player.PositionInfo
    ): RacEvent2 {
        // abs makes forward and backward jumps compare the same way. For example, 10_000 to 40_010
        // and 40_010 to 10_000 both give 30_010.
        val diffInMilliseconds = abs(oldPositionInfo.positionMs - newPositionInfo.positionMs)
        // FAST_FORWARD_AMOUNT is in seconds, so 30 becomes 30_000 ms. With the 30 ms margin, the
        // accepted range is 29_970..30_030. A jump of 30_010 counts as a button press, and one of
        // 30_100 does not.
        val seekDurationMillis = TimeUnit.SECONDS.toMillis(FAST_FORWARD_AMOUNT.toLong())
        val marginMillis = TOLERANCE.toLong()

        // A jump of the seek button's amount, within the tolerance, counts as a button press
        val isSeekButtonPressed = diffInMilliseconds in (seekDurationMillis - marginMillis)..(seekDurationMillis + marginMillis)

        // Position is where playback landed, and seekLocation is where it was before the seek.
        return RacEvent2(
            type = RacAnalyticsLogger.RacEventType.SEEK,
            guid = analyticsData.guid,
            contentType = analyticsData.contentType,
            isSample = analyticsData.isSample,
            position = newPositionInfo.positionMs,
            speed = 0.0,
            seekLocation = oldPositionInfo.positionMs,
            paidType = analyticsData.paidType,
            mediaType = analyticsData.type,
            platformType = playerPlatform,
            seekButtonPressed = isSeekButtonPressed
        )
    }

    /**
     * This is the only factory that passes a non-zero speed. The Float is widened to Double for
     * the event.
     */
    fun createTrickplayAdjustEvent(
        analyticsData: AudioContentAnalyticsData,
        speed: Float,
        currentPosition: Long
    ): RacEvent2 {
        return RacEvent2(
            type = RacAnalyticsLogger.RacEventType.TRICKPLAY_ADJUST,
            guid = analyticsData.guid,
            contentType = analyticsData.contentType,
            isSample = analyticsData.isSample,
            position = currentPosition,
            speed = speed.toDouble(),
            seekLocation = 0L,
            paidType = analyticsData.paidType,
            mediaType = analyticsData.type,
            platformType = playerPlatform,
        )
    }

    /**
     * Built the same way as a progress event, but with the STOP type and the position the caller
     * gives.
     */
    fun createStopEvent(
        audioAnalytics: AudioContentAnalyticsData,
        position: Long
    ): RacEvent2 {
        return RacEvent2(
            type = RacAnalyticsLogger.RacEventType.STOP,
            guid = audioAnalytics.guid,
            contentType = audioAnalytics.contentType,
            isSample = audioAnalytics.isSample,
            position = position,
            speed = 0.0,
            seekLocation = 0L,
            paidType = audioAnalytics.paidType,
            mediaType = audioAnalytics.type,
            platformType = playerPlatform,
        )
    }

    /**
     * Unlike play/pause, the position here is the EventTime's currentPlaybackPositionMs.
     */
    fun createContentStartEvent(
        analyticsData: AudioContentAnalyticsData,
        event: AnalyticsListener.EventTime,
    ): RacEvent2 {
        return RacEvent2(
            type = RacAnalyticsLogger.RacEventType.CONTENT_START,
            guid = analyticsData.guid,
            contentType = analyticsData.contentType,
            isSample = analyticsData.isSample,
            position = event.currentPlaybackPositionMs,
            speed = 0.0,
            seekLocation = 0L,
            paidType = analyticsData.paidType,
            mediaType = analyticsData.type,
            platformType = playerPlatform,
        )
    }

    /**
     * Returns null when the metadata has no extras bundle. Otherwise it returns whatever
     * AudioAnalyticsKeys.fromBundle produces from it.
     */
    fun toAnalyticsData(mediaMetadata: MediaMetadata): AudioContentAnalyticsData? {
        return mediaMetadata.extras?.let { AudioAnalyticsKeys.fromBundle(it) }
    }

    companion object {
        /**
         * In seconds, converted to milliseconds in createSeekEvent.
         */
        private const val FAST_FORWARD_AMOUNT = 30

        // In milliseconds
        private const val TOLERANCE = 30
    }
}
