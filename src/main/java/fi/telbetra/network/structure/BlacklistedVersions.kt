/*
 * Serializable set of version names and integer codes plus a notification text, all defaulting to
 * empty.
 */
package fi.telbetra.network.structure

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Gson reads the snake_case keys from SerializedName, while kotlinx.serialization ignores them and
 * uses the property names.
 */
@Serializable
class BlacklistedVersions (
    @field:SerializedName("notification_text")
    val notificationText: String = "",
    @field:SerializedName("version_number")
    val versionNumber: List<String> = emptyList(),
    @field:SerializedName("version_code")
    val versionCodes: List<Int> = emptyList()
)
