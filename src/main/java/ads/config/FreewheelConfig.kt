/*
 * Immutable settings for the ad network, profile, server URL, sponsored ids and role.
 */
package ads.config

data class FreewheelConfig(
    val networkId: String,
    val sponsoredIds: List<String>,
    val profile: String,
    val serverUrl: String,
    val videoAssetCustomId: String,
    val adRole: String
)
