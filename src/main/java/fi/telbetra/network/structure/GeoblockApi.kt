/*
 * Fetches geoblock data from an absolute URL given on each call, with the caller's Authorization
 * header, in both Rx Single and suspend forms.
 */
package fi.telbetra.network.structure

import okhttp3.ResponseBody
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface GeoblockApi {
    @GET
    fun getGeoBlock(
        @Url url: String,
        @Header("Authorization") authorization: String
    ): Single<ResponseBody>

    @GET
    suspend fun getGeoBlockSuspend(
        @Url url: String,
        @Header("Authorization") authorization: String
    ): ResponseBody
}
