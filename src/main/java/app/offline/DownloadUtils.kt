/*
 * Turns a download's JSON request payload into app objects and formats byte counts for display.
 * Parsing the payload into an OfflineItem logs a failure and yields null, while toMediaItem lets
 * parse errors propagate.
 */
package app.offline

import com.google.gson.Gson
import timber.log.Timber
import androidx.media3.exoplayer.offline.Download
import app.podcast.PodcastEpisode
import java.text.StringCharacterIterator
import androidx.media3.common.util.Util

fun Download.toDownloadItem(): OfflineItem? {
    // Any Gson or decoding error is logged with the request id and becomes null, so callers can
    // drop the entry.
    val item = runCatching {
        Gson()
            .fromJson(Util.fromUtf8Bytes(request.data), PodcastEpisode::class.java)
    }.onFailure {
        Timber.e(it, "Failed to create offlineItem for item ${request.id}")
    }.getOrNull()
    return item?.let {
        OfflineItem(
            it,
            state,
            percentDownloaded / 100f
        )
    }
}

fun Download.toMediaItem() =
    Gson().fromJson(Util.fromUtf8Bytes(request.data), PodcastEpisode::class.java)

fun formatBytes(bytes: Long): String {
    if (-1000 < bytes && bytes < 1000) {
        return "$bytes B"
    }
    var value = bytes
    val ci = StringCharacterIterator("kMGTPE")
    // The 999950 bound moves up a unit before the result would round to "1000.0". For example,
    // 999950 bytes becomes 999, then 'M', giving "1.0 MB". 1500000 becomes 1500 with 'M', giving
    // "1.5 MB".
    while (value <= -999950 || value >= 999950) {
        value /= 1000
        ci.next()
    }
    return String.format("%.1f %cB", value / 1000.0, ci.current())
}
