/*
 * Recommended app version with notification text; SerializedName keys apply to Gson, and defaults
 * cover missing fields.
 */
package fi.telbetra.network.structure

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
class RecommendedVersion(
    @SerializedName("notification_text")
    val notificationText: String = "",
    @SerializedName("version_number")
    val versionNumber: String = "",
    @SerializedName("version_code")
    val versionCode: Int = 0
)
