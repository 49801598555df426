/*
 * Serializable podcast episode built from a network episode. The constructor maps nested
 * availability periods, the optional audio sample and optional ad tags into app types, and
 * hasCurrentPaidPeriod checks those periods.
 */
package app.podcast

import ads.config.FreewheelConfig
import fi.telbetra.network.richie.RichiePodcastEpisode
import java.io.Serializable

class PodcastEpisode(
    val contentId: String,
    val seriesTitle: String,
    val seriesGuid: String,
    private val author: String,
    val title: String,
    val description: String,
    val publicationDate: String,
    val coverUrl: String?,
    val audioUrl: String,
    val duration: Long?,
    private val audioLength: Long,
    val audioSample: EpisodeSample?,
    private val lastModifier: String,
    val availabilityPeriods: List<AvailabilityPeriod>,
    val analyticsData: HashMap<String, String>,
    val freewheelConfig: FreewheelConfig?,
    val isClip: Boolean,
) : Serializable {
    /**
     * The network guid becomes contentId, and a missing audio_sample or ad_tags.freewheel leaves
     * the matching field null.
     */
    constructor(richiePodcastEpisode: RichiePodcastEpisode) : this(
        richiePodcastEpisode.guid,
        richiePodcastEpisode.series_title,
        richiePodcastEpisode.series_guid,
        richiePodcastEpisode.author,
        richiePodcastEpisode.title,
        richiePodcastEpisode.description,
        richiePodcastEpisode.publication_date,
        richiePodcastEpisode.cover_url,
        richiePodcastEpisode.audio_url,
        richiePodcastEpisode.audio_duration,
        richiePodcastEpisode.audio_length,
        richiePodcastEpisode.audio_sample?.let { EpisodeSample(it) },
        richiePodcastEpisode.last_modified,
        richiePodcastEpisode.availability_periods.map { AvailabilityPeriod(it) },
        richiePodcastEpisode.analytics_data,
        richiePodcastEpisode.ad_tags?.freewheel?.let { ftConfig ->
            FreewheelConfig(
                ftConfig.network_id,
                ftConfig.sponsored_ids.split(","),
                ftConfig.profiles.audio_android,
                ftConfig.server_url,
                ftConfig.video_asset_custom_id,
                ""
            )
        },
        richiePodcastEpisode.tags.contains("is_clip")
    )

    /**
     * This is true when at least one period has started, has not ended, and has the type "paid".
     */
    fun hasCurrentPaidPeriod(): Boolean =
        availabilityPeriods.any { it.isCurrentlyAvailable() && it.isPaid() }
}
