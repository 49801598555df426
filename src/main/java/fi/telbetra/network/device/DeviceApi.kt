/*
 * Declares the Retrofit suspend calls that obtain and refresh a device token, both returning
 * DeviceTokenResponse.
 */
package fi.telbetra.network.device

import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

// Retrofit API interface for device tokens
interface DeviceApi {
    /**
     * Registration sends the auth token as a header and everything else as URL query parameters.
     */
    @POST("v1/token")
    suspend fun registerDeviceToken(
        @Header("Authorization") authToken: String,
        @Query("contentId") contentId: String,
        @Query("deviceId") deviceId: String,
        @Query("deviceName") deviceName: String,
    ): DeviceTokenResponse

    /**
     * The current device token itself goes in the Authorization header.
     */
    @POST("v1/refresh")
    suspend fun refreshDeviceToken(
        @Header("Authorization") deviceToken: String,
    ): DeviceTokenResponse
}
