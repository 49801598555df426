/*
 * Configuration holding domain names, which is an empty list when the key is absent.
 */
package fi.telbetra.network.structure

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
class RichieConfig(
    @SerializedName("domain_names")
    val domainNames: List<String> = listOf()
)
