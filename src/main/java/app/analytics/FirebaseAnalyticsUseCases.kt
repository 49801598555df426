package app.analytics

import androidx.media3.common.MediaItem
import javax.inject.Inject

/**
 * Logs app analytics events through FirebaseTracker, for screens and for the item being played.
 */
class FirebaseAnalyticsUseCases @Inject constructor() {

    fun logEvent(event: AnalyticsEvent, payload: Map<ParamKey, String> = emptyMap()) {
        FirebaseTracker.logEvent(event, payload)
    }

    /**
     * The item's id, title and series go with the event; missing values are left out.
     */
    fun logEvent(event: AnalyticsEvent, mediaItem: MediaItem) {
        val metadata = mediaItem.mediaMetadata
        val payload = buildMap {
            put(ParamKey.CONTENT_ID, mediaItem.mediaId)
            metadata.title?.let { put(ParamKey.CONTENT_TITLE, it.toString()) }
            (metadata.extras?.getString("seriesTitle") ?: metadata.subtitle?.toString())?.let { put(ParamKey.CONTENT_SERIES, it) }
            metadata.extras?.getString("seriesId")?.let { put(ParamKey.PODCAST_ID, it) }
        }
        FirebaseTracker.logEvent(event, payload)
    }
}
