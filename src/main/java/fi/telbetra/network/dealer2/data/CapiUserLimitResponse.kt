/*
 * Models a usage-limit reply as Error or Success. userLimitDeserializer makes the choice, based
 * only on whether an error field exists.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

sealed class CapiUserLimitResponse {

    class Error(
        @SerializedName("error") val error: String
    ) : CapiUserLimitResponse()

    /**
     * SerializedName maps the snake_case JSON keys onto these properties.
     */
    class Success(
        @SerializedName("content_consumption_limit_exceeded") val contentConsumptionLimitExceeded: Boolean,
        @SerializedName("content_consumption_limit_seconds") val contentConsumptionLimitSeconds: Int,
        @SerializedName("period_end") val periodEnd: Int,
        @SerializedName("period_start") val periodStart: Int,
        @SerializedName("seconds") val seconds: Double
    ) : CapiUserLimitResponse()

}
