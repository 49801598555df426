package fi.telbetra.network.opal

import fi.telbetra.network.opal.domain.OpalChannel
import fi.telbetra.network.opal.domain.OpalFastChannel
import fi.telbetra.network.opal.domain.OpalPodcast
import fi.telbetra.network.opal.domain.OpalPodcastEpisode
import fi.telbetra.network.opal.domain.OpalResponse
import fi.telbetra.network.opal.domain.OpalVideo
import fi.telbetra.network.opal.domain.OpalVideoStream
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Sent as page[limit] whenever a caller leaves pageSize out. Kotlin fills in interface default
 * arguments before Retrofit sees the call, so every request through those methods carries a limit.
 * Methods that take only a params map send no limit unless the map holds one.
 */
private const val DEFAULT_PAGE_SIZE = 100

interface OpalApi {

    /**
     * Get list of channels
     *
     * @param ids - Channel IDs
     * @param channelType - Filter by channel type.
     * @param apiKey - Key of the api used to access
     * @param pageSize - Pagination limit
     */
    @GET("v1/channels")
    suspend fun getChannels(
        // Channel ID
        @Query("filter[id:in]") ids: String? = null,
        // Channel type
        @Query("filter[channel_type:is]") channelType: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): OpalResponse<OpalChannel>

    @GET("v1/channels")
    suspend fun getChannelsFlow(
        // Channel ID
        @Query("filter[id:in]") ids: String? = null,
        // Channel type
        @Query("filter[channel_type:is]") channelType: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): OpalResponse<OpalChannel>

    @GET("v1/channels")
    fun getChannelsObservable(
        // Channel ID
        @Query("filter[id:in]") ids: String? = null,
        // Channel type
        @Query("filter[channel_type:is]") channelType: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): Observable<OpalResponse<OpalChannel>>

    @GET("v1/channels")
    suspend fun getChannelsSuspend(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): OpalResponse<OpalChannel>

    @GET("")
    fun getChannelsWithUrl(
        @Url url: String,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): Single<OpalResponse<OpalChannel>>

    /**
     * Get list of fast channels
     *
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/fast-channels")
    suspend fun getFastChannelsSuspend(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Key of the api used to access
        @Query("apiKey") apiKey: String?
    ): OpalResponse<OpalFastChannel>

    /**
     * Get list of podcasts
     *
     * @param ids - Podcast IDs
     * @param urlAlias - URL alias of the podcast
     * @param pageSize - Pagination limit
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/podcasts")
    fun getPodcasts(
        // Podcast IDs
        @Query("filter[id:in]") ids: String? = null,
        // URL alias of the podcast
        @Query("filter[url_alias:is]") urlAlias: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): Single<OpalResponse<OpalPodcast>>

    /**
     * Get list of podcasts
     *
     * @param ids - Podcast IDs
     * @param urlAlias - URL alias of the podcast
     * @param pageSize - Pagination limit
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/podcasts")
    suspend fun getPodcastsSuspend(
        // Podcast IDs
        @Query("filter[id:in]") ids: String? = null,
        // URL alias of the podcast
        @Query("filter[url_alias:is]") urlAlias: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): OpalResponse<OpalPodcast>

    /**
     * Get podcast episodes
     *
     * @param ids - IDs to filter by
     * @param pageSize - Pagination limit
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/podcast-episodes")
    suspend fun getPodcastEpisodes(
        // IDs to filter by
        @Query("filter[id:in]") ids: String? = null,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): OpalResponse<OpalPodcastEpisode>

    /**
     * Get podcast episodes
     *
     * @param params - Query parameters for request, which depends on filters
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/podcast-episodes")
    suspend fun getPodcastEpisodes(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): OpalResponse<OpalPodcastEpisode>

    /**
     * Get series
     *
     * @param params - Query parameters for request, which depends on filters
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/series")
    suspend fun getSeries(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): OpalResponse<OpalVideo>

    /**
     * Get video streams
     *
     * @param apiKey - Key of the api used to access
     */

    @GET("v1/video-streams")
    suspend fun getVideoStreams(
        // Key of the api used to access
        @Query("apiKey") apiKey: String,
        // Query params
        @QueryMap params: Map<String, String>

    ): OpalResponse<OpalVideoStream>

    /**
     * Get list of videos
     *
     * @param params - Query parameters for request, which depends on filters
     * @param pageSize - Pagination limit
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/videos")
    suspend fun getVideos(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Pagination limit
        @Query("page[limit]") pageSize: Int = DEFAULT_PAGE_SIZE,
        // Key of the api used to access
        @Query("apiKey") apiKey: String

    ): OpalResponse<OpalVideo>

    @GET("v1/videos")
    suspend fun getVideosSuspend(
        // Query parameters for request, which depends on filters
        @QueryMap params: Map<String, String>,
        // Key of the api used to access
        @Query("apiKey") apiKey: String
    ): OpalResponse<OpalVideo>

    /**
     * Search with query parameters.
     *
     * @param params - Query parameters for request, which depends on filters
     * @param apiKey - Key of the api used to access
     */
    @GET("v1/search")
    suspend fun search(
        @Query("apiKey") apiKey: String,
        @QueryMap params: Map<String, String>
    ): OpalResponse<OpalVideo>
}
