package fi.telbetra.network.structure

import D9.c_2
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so absent keys decode to empty text or lists.
 */
@Serializable
class BlacklistedVersions (
    @field:c_2("notification_text")
    val notificationText: String = "",
    @field:c_2("version_number")
    val versionNumber: List<String> = emptyList(),
    @field:c_2("version_code")
    val versionCodes: List<Int> = emptyList()
)
