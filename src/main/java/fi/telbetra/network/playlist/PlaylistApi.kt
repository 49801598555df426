/*
 * Offers the playlist query both as an RxJava Single and as a suspend call, and both send
 * identical requests.
 */
package fi.telbetra.network.playlist

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PlaylistApi {

    /**
     * The path has no leading slash, so it is appended to the base URL's path. A null limit,
     * distinct or nextToken is left out of the query string entirely.
     */
    @Headers("Content-Type: application/json")
    @GET("playlist")
    fun getPlaylistSingle(
        @Query("channel") channelList: String,
        @Query("limit") limit: Int?,
        @Query("distinct") distinct: Boolean?,
        @Query("next_token") nextToken: Int?,
    ): Single<PlaylistResponse>

    @Headers("Content-Type: application/json")
    @GET("playlist")
    suspend fun getPlaylist(
        @Query("channel") channelList: String,
        @Query("limit") limit: Int?,
        @Query("distinct") distinct: Boolean?,
        @Query("next_token") nextToken: Int?,
    ): PlaylistResponse
}
