/*
 * Lists the kinds of browsable items. Each kind maps to a bookmark category and to the query
 * parameter name that identifies an item of that kind.
 */
package fi.pridarel.browsing.domain.entity

import app.bookmark.BookmarkType
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class ItemType {
    /**
     * ItemTarget parcels constants by name, so renaming one makes older parcels fail in valueOf.
     */
    AUDIO, MEDIA, RADIO, SERIES, PODCAST, PODCAST_EPISODE, URL, PAGE, PODCAST_CATEGORY, PODCAST_CATEGORY_ID, VIDEO, LIVE, GRID, MOVIE, FAST, CHANNEL, STREAM, NONE, SYVOLIX_SERIES_RSS, SEARCH;

    /**
     * Only six constants get a specific bookmark category; every other kind falls to NONE. For
     * example, LIVE maps to BookmarkType.NONE.
     */
    fun toBookMarkType(): BookmarkType {
        return when (this) {
            SERIES -> BookmarkType.SERIES
            // SYVOLIX_SERIES_RSS is bookmarked as a podcast but keeps its own query parameter.
            PODCAST, SYVOLIX_SERIES_RSS -> BookmarkType.PODCAST
            PODCAST_EPISODE -> BookmarkType.PODCAST_EPISODE
            // VIDEO and MOVIE share EPISODE, so a bookmark type cannot be mapped back to a single
            // item type.
            VIDEO, MOVIE -> BookmarkType.EPISODE
            else -> BookmarkType.NONE
        }
    }

    /**
     * The when has no else branch, so adding a constant will not compile until it is given a
     * parameter name here.
     */
    fun toQueryParam(): String {
        return when (this) {
            AUDIO -> "audio_id"
            MEDIA -> "media_id"
            RADIO -> "radio_channel_id"
            SERIES -> "series_id"
            PODCAST -> "podcast_id"
            PODCAST_EPISODE -> "podcast_episode_id"
            URL -> "url"
            PAGE -> "page_id"
            PODCAST_CATEGORY -> "podcast_category"
            PODCAST_CATEGORY_ID -> "podcast_category_id"
            VIDEO -> "video_id"
            LIVE -> "live_id"
            GRID -> "grid_id"
            MOVIE -> "movie_id"
            CHANNEL -> "channel_id"
            STREAM -> "stream_id"
            FAST -> "fast_id"
            NONE -> ""
            SYVOLIX_SERIES_RSS -> "syvolix_series_rss"
            SEARCH -> "search_id"
        }
    }
}
