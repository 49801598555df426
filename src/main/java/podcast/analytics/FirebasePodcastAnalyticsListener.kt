/*
 * Reports podcast playback milestones to Firebase analytics for one media item: an ad-start event
 * after each finished ad, a single content-start event, and heartbeats limited to one per minute.
 * The two fields are the only state, so each instance tracks one playback.
 */
package podcast.analytics

import ads.tracking.AdType
import analytics.player.AudioAnalyticsListener
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseAnalyticsUseCases
import androidx.media3.common.MediaItem
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import androidx.media3.exoplayer.analytics.AnalyticsListener

class FirebasePodcastAnalyticsListener(
        private val firebaseAnalyticsUseCases: FirebaseAnalyticsUseCases,
        private val mediaItem: MediaItem
) : AudioAnalyticsListener {
    private var contentStarted = false
    private var lastHeartbeatMillis: Long = 0

    override fun onAdFinished(adId: String, type: AdType, adDuration: Long, eventTime: AnalyticsListener.EventTime) {
        // Any ad type other than PREROLL is logged as a midroll start.
        val event = if (type == AdType.PREROLL) AnalyticsEvent.PODCAST_START_PREROLL else AnalyticsEvent.PODCAST_START_MIDROLL
        firebaseAnalyticsUseCases.logEvent(event = event, mediaItem = mediaItem)
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        super.onIsPlayingChanged(eventTime, isPlaying)
        // Only the first call logs, whatever the isPlaying value, so the content start is sent
        // once per instance.
        if (contentStarted) return
        contentStarted = true
        firebaseAnalyticsUseCases.logEvent(event = AnalyticsEvent.PODCAST_START_CONTENT, mediaItem = mediaItem)
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime) {

        // lastHeartbeatMillis starts at 0, so the first call always sends; with calls at t=0s, 30s
        // and 61s, only the first and the last send.
        val shouldSendHeartbeat = (DateTime.now().millis - lastHeartbeatMillis) >= DateTimeConstants.MILLIS_PER_MINUTE

        if (!shouldSendHeartbeat) return

        lastHeartbeatMillis = DateTime.now().millis

        firebaseAnalyticsUseCases.logEvent(event = AnalyticsEvent.HEARTBEAT, mediaItem = mediaItem)
    }
}
