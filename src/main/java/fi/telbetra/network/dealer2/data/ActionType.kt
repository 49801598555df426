/*
 * Lists the action kinds, which Gson maps from the lowercase JSON strings given in SerializedName.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class ActionType {
    @SerializedName("checkout")
    CHECKOUT,
    @SerializedName("login")
    LOGIN,
    @SerializedName("cancel")
    CANCEL,
    @SerializedName("text")
    TEXT
}
