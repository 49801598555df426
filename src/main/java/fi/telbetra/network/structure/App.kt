/*
 * Models one app's configuration for kotlinx.serialization, mapping snake_case keys to properties.
 * Every parameter has a default, so a key missing from the input takes that default instead of
 * failing decoding.
 */
package fi.telbetra.network.structure

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class App(
    @SerialName("app_behaviour_config") val appBehaviourConfig: AppBehaviourConfig = AppBehaviourConfig(),
    @SerialName("blacklisted_versions") val blacklistedVersions: BlacklistedVersions = BlacklistedVersions(),
    @SerialName("cmp_config") val cmpConfig: CmpConfig? = null,
    val id: Int = 0,
    @SerialName("minimum_version") val minimumVersion: MinimumVersion = MinimumVersion(),
    @SerialName("recommended_version") val recommendedVersion: RecommendedVersion = RecommendedVersion(),
    @SerialName("richie_config") val richieConfig: RichieConfig = RichieConfig(),
    @SerialName("cdp_config") val cdpConfig: CdpConfig = CdpConfig(),
)
