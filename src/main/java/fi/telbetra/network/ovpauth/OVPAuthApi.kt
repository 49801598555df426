/*
 * Declares the Retrofit endpoints for issuing and refreshing tokens and for single sign-on, all
 * against one host. Every path starts with a slash, so Retrofit resolves it from the host root and
 * drops any path in the base URL. Suspend methods that return a parsed body throw on non-2xx
 * replies. Methods that return Response give the status back for the caller to check.
 */
package fi.telbetra.network.ovpauth

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OVPAuthApi {

    /**
     * Sends the authorization header value exactly as given, and maps the JSON reply onto
     * OvpAuthTokenResponse.
     */
    @POST("/v2/token")
    suspend fun getOVPAuthToken(
        @Query("apiKey") apiKey: String,
        @Query("consumerService") consumerService: String,
        @Header("authorization") authorization: String
    ): OvpAuthTokenResponse

    /**
     * Builds exactly the same request as getOVPAuthToken.
     */
    @POST("/v2/token")
    suspend fun getOVPAuthTokenSuspend(
        @Query("apiKey") apiKey: String,
        @Query("consumerService") consumerService: String,
        @Header("authorization") authorization: String
    ): OvpAuthTokenResponse

    @POST("/v2/token/refresh")
    suspend  fun refreshOVPAuthToken(
        @Query("apiKey") apiKey: String,
        @Query("consumerService") consumerService: String,
        @Header("authorization") authorization: String
    ): OvpAuthTokenResponse

    @GET("/v2/sso/token")
    suspend fun getSanomaTokens(
        @Query("apiKey") apiKey: String,
        @Query("client") client: String,
        @Query("code") code: String,
        @Query("state") state: String,
    ): TokenResponse

    @GET("/v2/sso/refresh")
    suspend fun refreshSanomaToken(
        @Query("apiKey") apiKey: String,
        @Query("client") client: String,
        @Query("refreshToken") refreshToken: String,
    ): TokenResponse

    /**
     * The type segment is put into the path, so init("logout") reaches the same URL as logout
     * below. The defaulted query values are sent unless a caller overrides them.
     */
    @GET("/v2/sso/init/{type}")
    suspend fun init(
        @Path("type") type: String,
        @Query("apiKey") apiKey: String,
        @Query("client") client: String,
        @Query("widget") widget: Boolean = true,
        @Query("layouts") layouts: String = "hideCancelIcon",
        @Query("socialAuthMode") socialAuthMode: String = "external",
    ): Response<Unit>

    @GET("/v2/sso/init/logout")
    suspend fun logout(
        @Query("apiKey") apiKey: String,
        @Query("client") client: String,
        @Query("widget") widget: Boolean = true,
        @Query("layouts") layouts: String = "hideCancelIcon",
        @Query("socialAuthMode") socialAuthMode: String = "external",
    ): Response<Unit>

    @POST("/v2/sso/activation-code")
    suspend fun submitCodeLogin(
        @Query("client") client: String,
        @Query("code") code: String,
        @Header("authorization") authorization: String,
    ): Response<ResponseBody>
}
