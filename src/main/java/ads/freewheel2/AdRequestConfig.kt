package ads.freewheel2

import ads.config.FreewheelConfig
import video.player.FreewheelAssets

/**
 * This holds the parameters needed to request ads from Freewheel
 *
 * @param videoAsset identifies the video content that gets the target ad
 */
class AdRequestConfig(
    val freewheelServerUrl: String,
    val freewheelNetworkId: String,
    val audioProfile: String,
    val videoAsset: String,
    val sponsoredIds: List<String>,
) {
    /**
     * Missing assets give empty strings and no sponsored IDs instead of failing.
     */
    constructor(freewheelAssets: FreewheelAssets?) : this(
        freewheelServerUrl = freewheelAssets?.serverUrl ?: "",
        freewheelNetworkId = freewheelAssets?.networkId ?: "",
        audioProfile = freewheelAssets?.profile ?: "",
        videoAsset = freewheelAssets?.videoAssetCustomId ?: "",
        sponsoredIds = freewheelAssets?.sponsoredIds ?: emptyList(),
    )
    /**
     * Every field is copied unchanged from the FreewheelConfig.
     */
    constructor(adTags: FreewheelConfig) : this(
        freewheelServerUrl = adTags.serverUrl,
        freewheelNetworkId = adTags.networkId,
        audioProfile = adTags.profile,
        videoAsset = adTags.videoAssetCustomId,
        sponsoredIds = adTags.sponsoredIds,
    )
}
