/*
 * Models one podcast episode from the feed, including its nested availability periods and ad tags.
 * It derives a share link and a paid status from its fields.
 */
package fi.telbetra.network.richie

import java.io.Serializable
import java.util.HashMap

class RichiePodcastEpisode(
        val guid: String,
        val series_title: String,
        val series_guid: String,
    val author: String,
    val title: String,
        val description: String,
        val publication_date: String,
        val cover_url: String?,
        val audio_url: String,
        val audio_duration: Long?,
        val audio_length: Long,
    val audio_sample: RichiePodcastEpisodeSample?,
        val last_modified: String,
        val availability_periods: List<RichieAvailabilityPeriod>,
        val analytics_data: HashMap<String, String>,
        val ad_tags: FreewheelAdTag? = null,
        val tags: List<String> = listOf()
    ): Serializable {

    /**
     * Joins the base constant and guid with no separator or encoding, so guid abc gives the base
     * followed by abc.
     */
    fun getShareUrl(): String {
        return PODCAST_EPISODE_SHARE_URL_BASE + guid
    }

    /**
     * Returns true only if some period is both running now and paid. An empty list, or only
     * upcoming paid periods, gives false.
     */
    fun isPaidEpisode(): Boolean {
        return availability_periods.any { it.isActive() && it.isPaid() }
    }
}
