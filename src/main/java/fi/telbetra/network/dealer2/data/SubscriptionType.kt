/*
 * Tells core subscriptions from standalone ones, mapped by Gson from lowercase JSON strings.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class SubscriptionType {
    @SerializedName("core")
    CORE,

    @SerializedName("standalone")
    STANDALONE,
}
