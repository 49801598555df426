package ads.freewheel

import ads.freewheel2.AdBreakType
import android.content.Context
import android.net.Uri
import androidx.work.WorkManager
import fi.pridarel.media.analytics.utils.AnalyticsSenderWorker
import androidx.media3.common.AdPlaybackState
import logging.Log2

fun List<AdBreak>.toAdPlaybackState() =
    if (isEmpty()) {
        // An empty list returns AdPlaybackState.NONE without building any groups.
        AdPlaybackState.NONE
    } else {
        // Group times follow list order, so group index N in the state is the Nth break.
        val adGrouptimesUs = map { it.slotTimeUs() }.toLongArray()
        var adPlaybackState = AdPlaybackState(this, *adGrouptimesUs)
        forEachIndexed { groupIndex, freewheelAdSlot ->
            adPlaybackState = adPlaybackState.applySlot(freewheelAdSlot, groupIndex)
        }
        adPlaybackState
    }

/**
 * Converts timePosition to microseconds.
 * For postroll returns [Long.MIN_VALUE].
 */
fun AdBreak.slotTimeUs() =
    when (type) {
        // Postroll has no timeline position; other breaks scale seconds to microseconds, e.g. 30 s
        // gives 30_000_000.
        AdBreakType.Postroll -> Long.MIN_VALUE
        else -> timePositionS * 1_000_000L
    }

/**
 * Apply Freewheel slot on the ad playback state
 */
private fun AdPlaybackState.applySlot(
    freewheelAdSlot: AdBreak,
    slotIndex: Int,
): AdPlaybackState {
    // e.g. duration "15" gives 16_000_000 µs; a non-numeric duration makes toInt throw.
    val adDurationsUs =
        freewheelAdSlot.freewheelAds.map { ad ->
            (ad.duration.toInt() + 1) * 1_000_000L // One second is added to every ad duration
        }.toLongArray()
    return freewheelAdSlot.freewheelAds.foldIndexed(this) { index, acc, adItem ->
        acc.withAvailableAdUri(slotIndex, index, Uri.parse(adItem.url))
    }.withAdCount(slotIndex, adDurationsUs.size)
        .withAdDurationsUs(slotIndex, *adDurationsUs)
}

/**
 * Send Freewheel analytics for event
 */
fun Context.sendFreewheelRequests(
    callbacks: Map<String, AdCallback>,
    event: String,
) {
    val urls = callbacks.callbacksForEvent(event)
    Log2.log("makeFreewheelRequests ${urls.size} for event $event")
    enqueueTrackingWork(urls)
}

/**
 * List of urls to call for specific event
 */
private fun Map<String, AdCallback>.callbacksForEvent(event: String) =
    this[event]?.let {
        // Tracking URLs come before the callback's own URL; an unknown event sends nothing.
        listOf(it.trackingUrls, listOf(it.url)).flatten()
    } ?: emptyList()

/**
 * Enqueues Freewheel analytics for execution
 */
fun Context.enqueueTrackingWork(callbacks: List<String>) {
    callbacks.forEach { url ->
        val analyticsSenderWorker = AnalyticsSenderWorker.FACTORY.create(url)
        WorkManager.getInstance(this).enqueue(analyticsSenderWorker)
    }
}
