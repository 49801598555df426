/*
 * Declares Retrofit endpoints for a history resource keyed by a type path segment: track and
 * finish post a HistoryItemBody for one item id, getHistory reads a filtered page, hide posts a
 * body, and delete removes by query id. Type and consumerService are plain strings, and the enums
 * in this package give lowercase ones through asQueryParameter. Each call yields a
 * HistoryResponse, either returned directly from a suspend function or emitted by an RxJava
 * Observable.
 */
package fi.telbetra.network.history

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Observable

interface HistoryApiV2 {
    //region hantera
    @POST("v2/{type}/{id}/track")
    suspend fun trackSuspend(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Path("id") id: String,
        @Body requestBody: HistoryItemBody,
    ): HistoryResponse

    /**
     * Observable form of trackSuspend with the same path and body. Retrofit sends the request only
     * when the Observable is subscribed.
     */
    @POST("v2/{type}/{id}/track")
    fun track(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Path("id") id: String,
        @Body requestBody: HistoryItemBody,
    ): Observable<HistoryResponse>
    //endregion

    //region finiš
    @POST("v2/{type}/{id}/finish")
    suspend fun finishSuspend(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Path("id") id: String,
        @Body requestBody: HistoryItemBody,
    ): HistoryResponse

    /**
     * Observable form of finishSuspend. Like track, nothing is sent until subscription.
     */
    @POST("v2/{type}/{id}/finish")
    fun finish(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Path("id") id: String,
        @Body requestBody: HistoryItemBody,
    ): Observable<HistoryResponse>
    //endregion

    //region hämta
    @GET("v2/{type}")
    suspend fun getHistory(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Query("consumerService") consumerService: String,
        @Query("id") id: String? = null,
        @Query("finished") finished: Boolean? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 5000,
        @Query("seriesId") seriesId: String? = null,
        @Query("sortBy") sortBy: String = "updated",
        @Query("showHidden") showHidden: Boolean = false,
    ): HistoryResponse

    /**
     * Same request and defaults as getHistory, which is also suspend. A null id, finished or
     * seriesId is left out of the query, while offset 0, limit 5000, sortBy updated and showHidden
     * false are always sent.
     */
    @GET("v2/{type}")
    suspend fun getHistorySuspend(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Query("consumerService") consumerService: String,
        @Query("id") id: String? = null,
        @Query("finished") finished: Boolean? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 5000,
        @Query("seriesId") seriesId: String? = null,
        @Query("sortBy") sortBy: String = "updated",
        @Query("showHidden") showHidden: Boolean = false,
    ): HistoryResponse
    //endregion

    //region ta bort
    @POST("v2/{type}/{id}/hide")
    suspend fun hide(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Path("id") id: String,
        @Body requestBody: HistoryItemBody,
    ): HistoryResponse

    /**
     * Unlike the other item calls, this carries the id as a query parameter rather than in the
     * path, and it sends no body.
     */
    @DELETE("v2/{type}")
    suspend fun deleteSuspend(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Query("id") id: String,
        @Query("consumerService") consumerService: String,
    ): HistoryResponse

    /**
     * Observable form of deleteSuspend with the same query parameters.
     */
    @DELETE("v2/{type}")
    fun delete(
        @Header("Authorization") authApiToken: String,
        @Path("type") type: String,
        @Query("id") id: String,
        @Query("consumerService") consumerService: String,
    ): Observable<HistoryResponse>
    //endregion
}
