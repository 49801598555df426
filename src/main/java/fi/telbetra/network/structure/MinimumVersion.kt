/*
 * Minimum app version policy; SerializedName maps snake_case keys for Gson, kotlinx.serialization
 * uses property names, and defaults fill missing keys.
 */
package fi.telbetra.network.structure

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
class MinimumVersion(
    @SerializedName("error_text")
    val errorText: String = "",
    @SerializedName("version_number")
    val versionNumber: String = "",
    @SerializedName("version_code")
    val versionCode: Int = 0
)
