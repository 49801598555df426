/*
 * Turns navigation actions into analytics events sent through FirebaseTracker. Linked-item actions
 * log an open event or a thumbnail click, chosen by item type. Labeled-target actions log a promo
 * carousel click, followed by an open event for series and episode types. Title-based events go
 * through logEventWithPage with a content title parameter, while video, stream and URL clicks go
 * through logCategoryEvent with a prefixed label.
 */
package fi.pridarel.syvolix.ui

import app.browsing.action.LabeledTargetAction
import app.browsing.action.LinkedItemAction
import app.browsing.action.NavigationAction
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import android.net.Uri
import fi.pridarel.browsing.domain.entity.ItemType

class ContentClickHandler {

    /**
     * Other action types, and item types not listed in either branch, log nothing.
     */
    fun handleAction(action: NavigationAction) {
        when (action) {
            is LinkedItemAction -> {
                when (action.item.type) {
                    // A null title is logged as an empty string, and series, RSS series and
                    // podcast items all share the series-open event.
                    ItemType.SERIES -> trackSeriesOpen(action.title ?: "")
                    ItemType.SYVOLIX_SERIES_RSS -> trackSeriesOpen(action.title ?: "")
                    ItemType.PODCAST -> trackSeriesOpen(action.title ?: "")
                    ItemType.PODCAST_EPISODE -> trackPodcastEpisodeOpen(action.title ?: "")
                    // Video, stream and URL items log the raw item value instead of the title, and
                    // URL values are parsed into a Uri first.
                    ItemType.VIDEO -> trackVideoClick(action.item.value)
                    ItemType.STREAM -> trackStreamClick(action.item.value)
                    ItemType.URL -> trackUrlClick(Uri.parse(action.item.value))
                    else -> return
                }
            }

            is LabeledTargetAction -> when (action.target.type) {
                // Promo targets use the action label as the title and log the carousel click
                // before the open event, so each series-like click produces two events.
                ItemType.SERIES -> {
                    trackPromoCarouselClick(action.label)
                    trackSeriesOpen(action.label)
                }

                ItemType.SYVOLIX_SERIES_RSS -> {
                    trackPromoCarouselClick(action.label)
                    trackSeriesOpen(action.label)
                }

                ItemType.PODCAST -> {
                    trackPromoCarouselClick(action.label)
                    trackSeriesOpen(action.label)
                }

                ItemType.PODCAST_EPISODE -> {
                    trackPromoCarouselClick(action.label)
                    trackPodcastEpisodeOpen(action.label)
                }

                // Media and URL targets log only the carousel click, with a type prefix: for
                // example, a video value abc becomes "Video: abc".
                ItemType.VIDEO -> trackPromoCarouselClick("Video: ${action.target.value}")
                ItemType.STREAM -> trackPromoCarouselClick("Stream: ${action.target.value}")
                ItemType.URL -> trackPromoCarouselClick("Url: ${action.target.value}")
                else -> return
            }
            else -> {}
        }
    }

    fun trackSeriesOpen(seriesTitle: String) {
        FirebaseTracker.logEventWithPage(
            AnalyticsEvent.ALL_SERIES_OPEN_CLICK,
            mapOf(ParamKey.CONTENT_TITLE to seriesTitle)
        )
    }

    fun trackPodcastEpisodeOpen(podcastEpisodeTitle: String) {
        FirebaseTracker.logEventWithPage(
            AnalyticsEvent.EPISODE_OPEN_CLICK,
            mapOf(ParamKey.CONTENT_TITLE to podcastEpisodeTitle)
        )
    }

    fun trackPromoCarouselClick(contentTitle: String) {
        FirebaseTracker.logEventWithPage(
            AnalyticsEvent.PROMOCAROUSEL_CLICK,
            mapOf(ParamKey.CONTENT_TITLE to contentTitle)
        )
    }

    fun trackStreamClick(streamId: String) {
        FirebaseTracker.logCategoryEvent(category = "UI", action = "Click stream thumbnail", label = "Stream: $streamId")
    }

    fun trackUrlClick(url: Uri) {
        FirebaseTracker.logCategoryEvent(category = "UI", action = "Click url thumbnail", label = "Url: $url")
    }

    fun trackVideoClick(videoId: String) {
        FirebaseTracker.logCategoryEvent(category = "UI", action = "Click video thumbnail", label = "Video: $videoId")
    }
}
