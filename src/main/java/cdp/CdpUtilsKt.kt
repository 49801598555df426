/*
 * Helpers for the consent gate that requires six permission flags, for "y"/"n" flag encoding, and
 * for turning Edge response handles into a segment id string.
 */
package cdp

import com.adobe.marketing.mobile.EdgeEventHandle
import app.podcast.ClientConfig

/**
 * Short-circuits on the first denied flag; all six must be true.
 */
internal fun hasConsent(pridarelEnv: ClientConfig) =
    pridarelEnv.envOptions.isAnalyticsAllowed()
            && pridarelEnv.envOptions.isDataSaleAllowed()
            && pridarelEnv.envOptions.isPersonalizationAllowed()
            && pridarelEnv.envOptions.isMarketingAllowed()
            && pridarelEnv.envOptions.isThirdPartyAllowed()
            && pridarelEnv.envOptions.isAdsAllowed()

internal fun flagString(value: Boolean) = if (value) "y" else "n"

// Collects the ids of all "appCdpSegments" segments, comma separated; "" on malformed payloads.
internal fun List<EdgeEventHandle>.formatHandles(): String =
    if (isEmpty()) {
        ""
    } else {
        // A payload whose segment is not a map fails the cast, and the whole result becomes "".
        // For example, segments [{id:"a"},{id:"b"}] give "a,b", and a segment without an id is
        // skipped.
        runCatching {
            asSequence()
                .flatMap { event ->
                    event.payload.asSequence()
                        .filter { it["alias"] == "appCdpSegments" }
                        .flatMap { (it["segments"] as? List<*>)?.asSequence() ?: emptySequence() }
                }
                .mapNotNull { segment -> (segment as Map<String, String>)["id"] }
                .joinToString(",")
        }.getOrElse { "" }
    }
