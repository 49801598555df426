package fi.telbetra.network.structure

import Yg.E_2
import ie.u_2
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

/**
 * The caller supplies the full request URL and the Authorization header value each call.
 */
interface GeoblockApi {
    @GET
    fun getGeoBlock(
        @Url url: String,
        @Header("Authorization") authorization: String
    ): u_2<E_2>

    @GET
    suspend fun getGeoBlockSuspend(
        @Url url: String,
        @Header("Authorization") authorization: String
    ): E_2
}
