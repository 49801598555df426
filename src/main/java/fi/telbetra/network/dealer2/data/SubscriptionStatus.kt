/*
 * Lists subscription states that Gson reads from lowercase JSON strings; both Subscription and
 * SubscriptionItem hold this as a nullable field.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class SubscriptionStatus {
    @SerializedName("active")
    ACTIVE,

    @SerializedName("inactive")
    INACTIVE,

    @SerializedName("trialing")
    TRIALING,

    @SerializedName("expiring")
    EXPIRING,

    @SerializedName("external")
    EXTERNAL,

    @SerializedName("preview")
    PREVIEW,
}
