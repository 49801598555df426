/*
 * Logs podcast progress for one media item to the Richie logger on every playback state change
 * outside ads, flushing after each log.
 */
package podcast.analytics

import analytics.ContentType
import analytics.RichieAnalyticsLogger
import analytics.player.AudioAnalyticsListener
import analytics3.isPlayingAd
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.analytics.AnalyticsListener

class RichieAnalyticsListener(private val richieAnalyticsLogger: RichieAnalyticsLogger,
                              private val mediaItem: MediaItem
) : AudioAnalyticsListener {

    init {
        // The constructor flushes with true once; each later progress log flushes with false.
        richieAnalyticsLogger.flushEvents(true)
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime) {
        super.onPlaybackStateChanged(eventTime)
        if (isPlayingAd(eventTime)) return

        richieAnalyticsLogger.logProgress(
            contentId = mediaItem.mediaId,
            contentType = ContentType.PODCAST,
            positionMs = eventTime.eventPlaybackPositionMs
        )

        richieAnalyticsLogger.flushEvents(false)
    }
}
