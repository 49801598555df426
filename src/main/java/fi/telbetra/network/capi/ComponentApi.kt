/*
 * Declares the Retrofit endpoints for CAPI components, pages and paywalls. Relative paths resolve
 * against the Retrofit base URL, and the two @Url methods take a full URL from the caller instead.
 */
package fi.telbetra.network.capi

import fi.telbetra.network.dealer.data.CapiPaywall2Response
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit service for CAPI v2. The suspend methods return the parsed body directly, and the
 * others return it wrapped in Single.
 */
interface ComponentApi {
    /**
     * The whole request URL comes from the caller, and the query parameters and headers are added
     * from the two maps.
     */
    @GET
    suspend fun getCapiV2Component(@Url url: String, @QueryMap params: Map<String, String>, @HeaderMap headers: Map<String, String>): CapiV2Component

    /**
     * The path segments are filled from the arguments, so pageType "page" with id "x" requests
     * v2/page/x.
     */
    @GET("v2/{pageType}/{id}")
    suspend fun getCapiV2Page(@Path("pageType") pageType: String, @Path("id") componentId: String, @QueryMap params: Map<String, String>): CapiV2Page

    @GET("v2/page/{id}")
    fun getComponentPage(
            @Path("id") componentId: String,
            @QueryMap params: Map<String, String>
    ): Single<CapiV2Page>

    @GET("v2/{type}/alias/{alias}")
    suspend fun getPageByContentAlias(@Path("type") type: String, @Path("alias") alias: String, @QueryMap params: Map<String, String>): CapiV2Page

    /**
     * Retrofit leaves out a query parameter whose value is null, so a call without tokens sends
     * only id, type, client and app.
     */
    @GET("v2/paywall")
    fun getPaywall(
            @Query("id") id: String,
            @Query("type") type: String,
            @Query("user_access_token") accessToken: String?,
            @Query("user_auth_token") authToken: String?,
            @Query("client") client: String,
            @Query("app") app: String
    ): Single<CapiPaywallResponse>

    @GET
    fun getPaywallv2(
            @Url url: String,
            @QueryMap params: Map<String, String>,
            @Query("client") client: String,
            @Query("app") app: String
    ): Single<CapiPaywall2Response>
}
