/*
 * Retrofit interface for the bookmark lists service: listing all items, and adding, updating and
 * deleting an item in a named list. Every call is a suspend function that takes the caller's
 * access token as the authorization header.
 */
package fi.telbetra.network.bookmark

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

@Suppress("unused")
interface BookmarkApi {

    /**
     * Fetches items across lists, since the path names no list.
     */
    @GET("v1/lists/items")
    suspend fun getAllBookmarks(
            @Header("authorization")
            accessToken: String
    ): BookmarkListResponse

    @PUT("v1/lists/{listName}/items/{bookmarkId}")
    suspend fun updateBookmarkSuspend(
            @Path("listName")
            listName: String,
            @Path("bookmarkId")
            bookmarkId: String,
            @Header("authorization")
            accessToken: String,
            @Body
            content: BookmarkRequestBody
    ): BookmarkResponseItem

    @POST("v1/lists/{listName}/items")
    suspend fun addBookmarkSuspend(
            @Path("listName")
            listName: String,
            @Header("authorization")
            accessToken: String,
            @Body
            content: BookmarkRequestBody
    ): BookmarkResponseItem

    /**
     * Returns the raw Response so callers can check the status code, since no typed body is
     * parsed.
     */
    @DELETE("v1/lists/{listName}/items/{bookmarkId}")
    suspend fun deleteBookmarkSuspend(
            @Path("listName")
            listName: String,
            @Path("bookmarkId")
            bookmarkId: String,
            @Header("authorization")
            accessToken: String
    ): Response<ResponseBody>
}
