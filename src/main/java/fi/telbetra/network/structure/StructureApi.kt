/*
 * Suspend Retrofit endpoints, relative to the base URL, for the menu of a given client and menu
 * name, and for the client's app version policy.
 */
package fi.telbetra.network.structure

import retrofit2.http.GET
import retrofit2.http.Query

interface StructureApi {
    @GET("navigation/")
    suspend fun getMenuItems(
        @Query("clients") client: String,
        @Query("menu_name") menuName: String
    ): MenuResponse

    @GET("apps/v1/")
    suspend fun getAppVersionPolicySuspend(
        @Query("clients") client: String
    ): AppConfigResponse
}
