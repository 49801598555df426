package app.offline

import C9.e_2
import Eh.a_2
import F2.c_2
import app.podcast.PodcastEpisode
import java.text.StringCharacterIterator
import l2.b0_2

fun c_2.toDownloadItem(): OfflineItem? {
    // Parse failures are logged and give null, which episodesFlow filters out.
    val item = runCatching {
        e_2()
            .m(b0_2.K(a.E), PodcastEpisode::class.java)
    }.onFailure {
        a_2.a.c(it, "Failed to create offlineItem for item ${a.t}")
    }.getOrNull()
    return item?.let {
        OfflineItem(
            it,
            b,
            b() * 100f
        )
    }
}

/**
 * Parse errors propagate here.
 */
fun c_2.toMediaItem() =
    e_2().m(b0_2.K(a.E), PodcastEpisode::class.java)

fun formatBytes(bytes: Long): String {
    if (-1000 < bytes && bytes < 1000) {
        return "$bytes B"
    }
    var value = bytes
    val ci = StringCharacterIterator("kMGTPE")
    // 999950 stops rounding from showing "1000.0": 999949 gives "999.9 kB", 999950 gives "1.0 MB".
    while (value <= -999950 || value >= 999950) {
        value /= 1000
        ci.next()
    }
    return String.format("%.1f %cB", value / 1000.0, ci.current())
}
