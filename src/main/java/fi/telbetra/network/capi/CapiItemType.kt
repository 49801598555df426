/*
 * Parcelable enum of content item kinds, each tied to the string that identifies it in JSON.
 */
package fi.telbetra.network.capi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CapiItemType(val value: String): Parcelable {

    AUDIO("audio_id"),
    MEDIA("media_id"),
    RADIO("radio_channel_id"),
    SERIES("series_id"),
    PODCAST("podcast_id"),
    PODCAST_EPISODE("podcast_episode_id"),
    URL("url"),
    PAGE("page_id"),
    PODCAST_CATEGORY("podcast_category"),
    PODCAST_CATEGORY_ID("podcast_category_id"),
    VIDEO("video_id"),
    LIVE("live_id"),
    GRID("grid_id"),
    MOVIE("movie_id"),
    CHANNEL("channel_id"),
    STREAM("stream_id"),
    /**
     * Fallback used by CapiItemTypeDeserializer for unknown values.
     */
    NONE(""),
    SYVOLIX_SERIES_RSS("syvolix_series_rss"),
    FAST("fast_id"),
    SEARCH("search_id");

    companion object {
        /**
         * Cached array, so lookups don't allocate a fresh copy from values() each time.
         */
        val CapiItemTypes = CapiItemType.values()
    }
}
