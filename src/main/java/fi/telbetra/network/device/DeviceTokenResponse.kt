/*
 * Models the reply from the device token endpoints, and can rebuild it from the error body of a
 * failed HTTP call.
 */
package fi.telbetra.network.device

import androidx.annotation.Keep
import com.google.gson.Gson
import retrofit2.HttpException

@Keep
data class DeviceTokenResponse(
    val success: Boolean,
    val message: String,
    val token: String,
    val decodedToken: DecodedToken?,
    val type: String?,
) {
    companion object {
        /**
         * Reads the error body bytes as UTF-8 text, using an empty array when no response or body
         * exists, then has Gson parse it.
         */
        fun parseFromDeviceApiException(exception: HttpException, gson: Gson): DeviceTokenResponse? {
            return try {
                gson.fromJson(
                    (exception.response()?.errorBody()?.bytes() ?: ByteArray(0)).toString(Charsets.UTF_8),
                    DeviceTokenResponse::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
