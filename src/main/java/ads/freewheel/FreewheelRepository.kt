/*
 * Fetches ad slots for a request config and turns them into ad breaks. getAds builds the request
 * URL from the config and client settings, fetches the raw response through the API, and maps each
 * slot to an AdBreak whose ads come from buildAdItems. Ads are looked up by id, and an ad counts
 * as sponsored when its ad unit is in the config's sponsored ids.
 */
package ads.freewheel

import ads.freewheel2.AdBreakType
import ads.freewheel2.AdRequestConfig
import app.podcast.ClientConfig
import fi.pridarel.syvolix.player.model.Ad
import fi.pridarel.syvolix.player.model.AdSlot
import fi.pridarel.syvolix.player.model.FreewheelAds
import java.util.Locale
import network.FreewheelAnalyticsApi

/**
 * Repository depends on the network implementation.
 * [pridarelEnv] configuration + [freewheelAnalyticsApi] implementation required.
 */
class FreewheelRepository(
    private val pridarelEnv: ClientConfig,
    private val freewheelAnalyticsApi: FreewheelAnalyticsApi
) {

    /**
     * Returns an item only for a selected ad that resolves to an ad with a creative, a GENERIC
     * callback and a rendition; filterNotNull drops the rest, so the list can be shorter than
     * selectedAds or empty.
     */
    private fun buildAdItems(
        adSlot: AdSlot,
        adsMap: Map<String, Ad>,
        freeWheelSponsoredIds: List<String>,
    ): List<AdItem> =
        adSlot.selectedAds.map { selectedAd ->
            val ad = adsMap[selectedAd.adId]
            // Only the first creative and its first rendition are used.
            ad?.creatives?.firstOrNull()?.let { creative ->
                // Transform Freewheel EventCallbacks to point to internal callbacks + generic callbacks
                val genericCallback = selectedAd.eventCallbacks.firstOrNull { it.type == "GENERIC" }
                genericCallback?.let {
                    val aggregatedCallbacks =
                        selectedAd.eventCallbacks.filter { it.type != "GENERIC" }.map {
                            AdCallback(it.name, it.type, it.url, emptyList())
                        }
                    val creativeRendition = creative.creativeRenditions.firstOrNull() ?: return@let null
                    // Four quartile callbacks are built from the GENERIC URL, e.g. "complete"
                    // gives the URL plus &et=i&cn=complete; the non-GENERIC callbacks come after,
                    // so associateBy keeps them when names collide.
                    val adCallbacksByName =
                        listOf("firstQuartile", "midPoint", "thirdQuartile", "complete")
                            .map { name ->
                                AdCallback(name, "GENERIC", "${genericCallback.url}&et=i&cn=$name", emptyList())
                            }
                            .plus(aggregatedCallbacks)
                            .associateBy { callback -> callback.name }
                    AdItem(
                        adId = selectedAd.adId,
                        duration = creative.duration,
                        url = creativeRendition.asset.url,
                        creativeRenditionId = creativeRendition.creativeRenditionId,
                        adCallbacksByName = adCallbacksByName,
                        adSlotType = adSlot.timePositionClass,
                        isSponsored = freeWheelSponsoredIds.contains(ad.adUnit)
                    )
                }
            }
        }.filterNotNull()

    private fun buildFreewheelUrl(analyticsItem: AdRequestConfig): String {
        val sb = StringBuilder()
        if (!analyticsItem.freewheelServerUrl.startsWith("http")) {
            sb.append("https://")
        }
        sb.append(analyticsItem.freewheelServerUrl)
        sb.append("/ad/g/1")
        sb.append("?")

        // appendAdRequest writes the request parameters before the semicolon-separated groups;
        // consent flags are always added, while device id, ad id and segments are added only when
        // not opted out.
        appendAdRequest(
            sb,
            analyticsItem,
            "syvolix",
            pridarelEnv.envOptions.isTablet(),
            pridarelEnv.account.userSession.role
        )
        sb.append(";")
        sb.append("&_fw_gdpr=")
        sb.append(encodeParam(if (pridarelEnv.envOptions.isGdprApplied) "1" else "0"))
        sb.append("&_fw_gdpr_consent=")
        sb.append(encodeParam(pridarelEnv.envOptions.getConsentString()))
        if (!pridarelEnv.envOptions.optedOut) { // Use google advertising id
            sb.append("&").append("_fw_did_google_advertising_id=")
                .append(encodeParam(pridarelEnv.envOptions.language))
            if (pridarelEnv.envOptions.getAdId().isNotEmpty()) {
                sb.append("&_fw_vcid2=")
                sb.append(encodeParam(pridarelEnv.envOptions.getAdId()))
            }
            // Trailing empty items from the split are dropped, so "a,b," gives segments a and b.
            val analyticsSegments =
                pridarelEnv.envOptions.clientId.split(",").dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            for (item in analyticsSegments) { // Create segment for every item
                sb.append("&").append("cdpSegments=").append(encodeParam(item))
            }
        }
        sb.append(";").append(";")
        return sb.toString()
    }

    /**
     * Suspends for the network call; errors from fetchAds are not caught here.
     */
    suspend fun getAds(analyticsItem: AdRequestConfig): AdResponse {
        val ads = fetchAdsResponse(analyticsItem)
        return ads.mapToAdResponse(analyticsItem.sponsoredIds)
    }

    private suspend fun fetchAdsResponse(analyticsItem: AdRequestConfig): FreewheelAds {
        val url = buildFreewheelUrl(analyticsItem)
        return freewheelAnalyticsApi.fetchAds(url)
    }

    /**
     * Builds one break per slot in response order, using the same capitalizing valueOf as AdItem,
     * which throws on an unknown class.
     */
    private fun FreewheelAds.mapToAdResponse(
        freeWheelSponsoredIds: List<String>,
    ): AdResponse {
        val adsMap = ads.ads.associateBy { it.adId }
        return AdResponse(
            freewheelAds = this,
            slots = siteSection.videoPlayer.videoAsset.adSlots.map { adSlot ->
                AdBreak(
                    type = AdBreakType.valueOf(
                        adSlot.timePositionClass.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                        }
                    ),
                    timePositionS = adSlot.timePosition.toInt(),
                    freewheelAds = buildAdItems(adSlot, adsMap, freeWheelSponsoredIds),
                    callbacks = adSlot.eventCallbacks.associate {
                        // On duplicate callback names the last one wins, and no extra tracking
                        // URLs are attached.
                        it.name to AdCallback(it.name, it.type, it.url, emptyList())
                    }
                )
            }
        )
    }

    companion object
}
