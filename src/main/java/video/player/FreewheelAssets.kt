/*
 * Holds the ad tag settings of one item, read from MCC ad tags through the secondary constructor,
 * which keeps only the Android video profile.
 */
package video.player

import fi.telbetra.network.mcc.v1.MccAdTags

class FreewheelAssets (
    val networkId: String,
    val sponsoredIds: List<String>,
    val profile: String,
    val serverUrl: String,
    val videoAssetCustomId: String,
    val adRole: String
) {
    /**
     * sponsored_ids is one comma-separated string, so "a,b" becomes ["a","b"], and an empty string
     * gives a single empty element.
     */
    constructor(adTags: MccAdTags) : this(
        networkId = adTags.network_id,
        sponsoredIds = adTags.sponsored_ids.split(","),
        profile = adTags.profiles.video_android,
        serverUrl = adTags.server_url,
        videoAssetCustomId = adTags.video_asset_custom_id,
        adRole = adTags.ad_role,
    )
}
