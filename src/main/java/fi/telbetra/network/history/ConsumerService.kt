/*
 * Enumerates consumer services, written in lowercase both by Gson and as query parameters.
 */
package fi.telbetra.network.history

import com.google.gson.annotations.SerializedName

import java.util.Locale

enum class ConsumerService {
    @SerializedName("ruutu") RUUTU,
    @SerializedName("syvolix") SYVOLIX;

    fun asQueryParameter(): String = name.lowercase(Locale.ROOT)
}
