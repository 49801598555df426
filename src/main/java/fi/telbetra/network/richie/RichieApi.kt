/*
 * Declares the feed and analytics endpoints. Episode lookups come as RxJava Single and suspend
 * variants, and each has an overload that adds a token query. getRichieDeviceToken returns the
 * kind of token that every RichieAnalyticsEvent carries.
 */
package fi.telbetra.network.richie

import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RichieApi {

    @GET("books/feeds/v3/Examplemedia/podcast_episode/{podcastEpisodeId}.json")
    fun getPodcastEpisode(@Path("podcastEpisodeId") podcastEpisodeId: String): Single<PodcastEpisodeResponse>

    /**
     * Uses the same URL as the one-argument version plus a token query, so episode id 42 requests
     * 42.json with the token appended.
     */
    @GET("books/feeds/v3/Examplemedia/podcast_episode/{podcastEpisodeId}.json")
    fun getPodcastEpisode(@Path("podcastEpisodeId") podcastEpisodeId: String, @Query("token") ovpAuthToken: String): Single<PodcastEpisodeResponse>

    @GET("books/feeds/v3/Examplemedia/podcast_episode/{podcastEpisodeId}.json")
    suspend fun getPodcastEpisodeSuspend(@Path("podcastEpisodeId") podcastEpisodeId: String): PodcastEpisodeResponse

    @GET("books/feeds/v3/Examplemedia/podcast_episode/{podcastEpisodeId}.json")
    suspend fun getPodcastEpisodeSuspend(@Path("podcastEpisodeId") podcastEpisodeId: String, @Query("token") ovpAuthToken: String): PodcastEpisodeResponse

    @GET("books/analytics-upload/v1/examplemedia/new-token")
    suspend fun getRichieDeviceToken(): RichieDeviceTokenResponse

    /**
     * Returns an Observable, so nothing is sent until something subscribes to it. The payload is
     * serialized as the JSON request body.
     */
    @POST("books/analytics-upload/v1/examplemedia")
    fun sendRichieAnalytics(@Body body: RichieAnalyticsPayload): Observable<ResponseBody>

}
