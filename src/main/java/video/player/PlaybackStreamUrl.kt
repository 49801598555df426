/*
 * Picks the first stream with a non-blank URL, in a fixed priority order.
 */
package video.player

import fi.telbetra.network.mcc.v1.Playback
import fi.telbetra.network.mcc.v1.StreamUrl

fun Playback.selectStreamUrl(): StreamUrl? {
    val streamUrls = media.streamUrls
    return listOf(
            streamUrls?.android,
            streamUrls?.audioHls,
            streamUrls?.http,
            streamUrls?.audioMp3
    ).firstOrNull {
        // A null stream gives a null URL, which counts as blank, so that stream is skipped.
        !(it?.url.isNullOrBlank())
    }
}
