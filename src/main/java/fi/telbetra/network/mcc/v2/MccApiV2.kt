/*
 * Retrofit interface with two suspending GET calls: media by id, parsed as the v1 MccResponse, and
 * a DRM key token for a video id. Each call sends the Authorization header value exactly as
 * passed.
 */
package fi.telbetra.network.mcc.v2

import fi.telbetra.network.mcc.v1.MccResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface MccApiV2 {

    @GET("v2/media/{id}")
    suspend fun getMedia(
        @Path("id")               id    : String,
        @Header("Authorization")  bearer: String
    ) : MccResponse


    @GET("v2/drm/ax/video/{id}")
    suspend fun getDrmKey(
        @Path("id") id    : String,
        @Header("Authorization") bearer: String
    ) : MccTokenV2
}
