/*
 * Wraps OpalApi calls, building query-filter maps where needed and passing the stored apiKey with
 * every request. Most methods unwrap the response to its data list. getChannels returns the whole
 * OpalResponse, and getPodcastsObservable adapts the call to an RxJava Observable. The env field
 * is not read by any method.
 */
package app.opal

import app.podcast.ClientConfig
import fi.telbetra.network.opal.OpalApi
import fi.telbetra.network.opal.domain.OpalChannel
import fi.telbetra.network.opal.domain.OpalPodcast
import fi.telbetra.network.opal.domain.OpalPodcastEpisode
import fi.telbetra.network.opal.domain.OpalResponse
import io.reactivex.Observable

/**
 * Opal data repository.
 */
class OpalApiRepository(
    private val opalApi: OpalApi,
    private val apiKey: String,
    private val env: ClientConfig,
) {
    /**
     * Asks for up to 100 channels whose channel_type equals type, sorted by ruutu_list_weight.
     */
    suspend fun getChannels(type: String): OpalResponse<OpalChannel> {
        val filters = linkedMapOf<String, String>()
        filters["sort"] = "ruutu_list_weight"
        filters["filter[channel_type:is]"] = type
        filters["page[limit]"] = "100"
        return opalApi.getChannelsSuspend(filters, apiKey)
    }

    suspend fun getChannel(ids: String): OpalChannel {
        // first() throws NoSuchElementException if the response data is empty.
        return opalApi.getChannelsFlow(ids, apiKey = apiKey).data.first()
    }

    /**
     * Set elements are joined with commas, e.g. {"a","b"} becomes "a,b"; the order follows the
     * set's iteration order.
     */
    suspend fun getPodcastEpisodesLimited(ids: Set<String>, limit: Int): List<OpalPodcastEpisode> {
        return opalApi.getPodcastEpisodes(
            ids.joinToString(","),
            limit,
            apiKey
        ).data
    }

    suspend fun getPodcastEpisodes(ids: Set<String>): List<OpalPodcastEpisode> {
        return opalApi.getPodcastEpisodes(
            ids.joinToString(","),
            apiKey = apiKey
        ).data
    }

    /**
     * Anything other than exactly "desc" counts as ascending. For example, "desc" with
     * "2020-05-01" yields episodes published on or before that date, newest first, while "asc"
     * yields those on or after it, oldest first.
     */
    suspend fun getPodcastEpisodesForSeries(
        podcastIds: Set<String>,
        orderDirection: String,
        publicationDate: String,
        limit: Int,
        isClip: Boolean?,
    ): List<OpalPodcastEpisode> {
        val dateUri = if (orderDirection == "desc") {
            "filter[publication_date:le]"
        } else {
            "filter[publication_date:ge]"
        }
        val orderUri = if (orderDirection == "desc") {
            "-publication_date"
        } else {
            "publication_date"
        }

        val map = mutableMapOf<String, String>()
        map[dateUri] = publicationDate
        map["filter[podcast_id:in]"] = podcastIds.joinToString(",")
        // A null isClip leaves the clip filter out, so clips and non-clips are both returned.
        if (isClip != null) {
            map["filter[clip:is]"] = isClip.toString()
        }
        map["page[limit]"] = limit.toString()
        map["sort"] = orderUri

        return opalApi.getPodcastEpisodes(
            map,
            apiKey
        ).data
    }

    /**
     * The API result is converted with toObservable, and its OpalResponse is left unwrapped.
     */
    fun getPodcastsObservable(ids: String): Observable<OpalResponse<OpalPodcast>> {
        return opalApi.getPodcasts(ids, apiKey = apiKey).toObservable()
    }

}
