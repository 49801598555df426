/*
 * Root of the ad tree: ads, network id, then site section down to video asset.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class FreewheelAds(
    val ads: Ads = Ads(),
    val networkId: String = "",
    val siteSection: SiteSection = SiteSection()
)
