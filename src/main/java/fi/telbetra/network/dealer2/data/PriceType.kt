/*
 * Price kinds mapped by Gson from lowercase JSON strings; ScheduleItem keeps its priceType as a
 * plain String instead.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class PriceType {
    @SerializedName("trialing") TRIALING,
    @SerializedName("recurring") RECURRING,
    @SerializedName("prepaid") PREPAID,
    @SerializedName("preview") PREVIEW,
    @SerializedName("onetime") ONETIME
}
