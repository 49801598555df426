/*
 * Fetches Freewheel ad slots for one content item, turns them into an AdPlaybackState and pushes
 * each state to an ExoPlayer AdsLoader listener. The expected call order is setListener, then
 * activate. On its first run, activate fetches ads through initializeNewAdPlaybackState and
 * loadAds, then builds an analytics manager that sends updated states back through
 * updateAdPlaybackState. deactivate saves the ad resume position and tears down the per-player
 * helpers but keeps the cached state, so a later activate reuses it without fetching again.
 * release drops the listener and cancels the scope for good.
 */
package ads.freewheel2

import ads.freewheel.AdBreak
import ads.freewheel.AdResponse
import ads.freewheel.FreewheelRepository
import ads.freewheel.findImpressionCallback
import ads.freewheel.toAdPlaybackState
import android.content.Context
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import app.flowutils.suspendRunCatching
import logging.Log2
import app.logging.logCrashlytics
import app.podcast.ClientConfig
import app.seek.SeekUtils
import fi.pridarel.syvolix.player.model.EventCallback
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class FreewheelAds2(
    private val analyticsItem: AdRequestConfig,
    val freewheelRepository: FreewheelRepository,
    private val pridarelEnv: ClientConfig,
    val context: Context,
    val adsMediaSource: AdsMediaSource,
) {
    /**
     * The SupervisorJob keeps one failed child from cancelling the whole scope. Main runs the
     * launched work, including the field writes and listener calls, on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        Log2.info("Created new loader for  ${analyticsItem.videoAsset}")
    }

    private var companionAds: FreewheelEmptySlot? = null
    private var eventCallback: EventCallback? = null
    val contentId: String
    private var freewheelJob: Job? = null
    private var adManager: FreewheelAdAnalyticsManager? = null
    private var eventListener: AdsLoader.EventListener? = null
    private var adPlaybackState: AdPlaybackState? = null
    /**
     * Holds only slots that contain ads, sorted by time, and it still includes slots past the
     * content end. The manager receives this list as mAds, while the state is built from a
     * filtered copy.
     */
    private var adSlots: List<AdBreak> = mutableListOf()
    private var player: Player? = null

    init {
        contentId = analyticsItem.videoAsset
    }

    fun activate(player: Player): Boolean {
        Log2.info("activate ${analyticsItem.videoAsset} ")
        // Without a listener there is nowhere to send states, so activation is refused and returns
        // false.
        if (eventListener == null) return false

        this.player = player
        // Cancelling the previous job stops two overlapping launches from each building a manager.
        freewheelJob?.cancel()
        freewheelJob = coroutineScope.launch {
            // A state cached by an earlier activation is reused, so ads are fetched only when no
            // state exists yet.
            if (adPlaybackState == null) {
                initializeNewAdPlaybackState()
            }
            updateAdPlaybackState()
            // NONE marks a failed load: the listener has already received it, and no manager is
            // built.
            if (adPlaybackState == AdPlaybackState.NONE) {
                return@launch
            }
            // The old manager is released before it is replaced, so a reactivation leaves only one
            // manager tied to the player.
            adManager?.release()
            adManager = FreewheelAdAnalyticsManager(
                context = context,
                onAdPlaybackStatedChanged = {
                    adPlaybackState = it
                    updateAdPlaybackState()
                },
                mAds = adSlots,
                videoImpression = eventCallback,
                initialAdPlaybackState = adPlaybackState!!,
                onStartFreerunJob = { companionAds?.skipAllSlots() },
            )
            adManager?.setPlayer(player)
            companionAds?.setPlayer(player)
        }
        return true
    }

    fun deactivate() {
        Log2.debug("deactivating adTagLoader ${analyticsItem.videoAsset} $player")
        val player = player
        // When the player is inside an ad, the position is stored in microseconds, for example
        // 12,500 ms becomes 12,500,000 µs, so the ad can resume from there.
        if (player?.isPlayingAd == true) {
            adPlaybackState = adPlaybackState?.withAdResumePositionUs(
                TimeUnit.MILLISECONDS.toMicros(player.currentPosition),
            )
            updateAdPlaybackState()
        }
        adManager?.release()
        adManager = null
        companionAds?.release()
        companionAds = null
        freewheelJob?.cancel()
        freewheelJob = null
        // cancelChildren leaves the scope usable for a later activate. The cancel in release ends
        // the scope, and launches after that never run.
        coroutineScope.coroutineContext.cancelChildren()
    }

    fun release() {
        Log2.debug("releasing  adTagLoader ${analyticsItem.videoAsset}")
        player = null
        eventListener = null
        adManager?.release()
        adManager = null
        companionAds?.release()
        companionAds = null
        freewheelJob?.cancel()
        coroutineScope.coroutineContext.cancel()
    }

    fun setListener(eventListener: AdsLoader.EventListener) {
        Log2.info("setListener  ${analyticsItem.videoAsset} ")
        this.eventListener = eventListener
    }

    fun updateAdPlaybackState() {
        Log2.info("updateAdPlaybackState $adPlaybackState ")
        // Before the first load the state is null, and nothing is sent.
        adPlaybackState?.let {
            eventListener?.onAdPlaybackState(it)
        }
    }

    private suspend fun initializeNewAdPlaybackState() {
        Log2.info("No previous adPlaybackState found, retrieving new one")
        val response = loadAds(analyticsItem)
        if (response == null) {
            adPlaybackState = AdPlaybackState.NONE
            updateAdPlaybackState()
            return
        }
        // partition puts the slots that match the predicate (no ads) first, and the slots with ads
        // second.
        val (noAdSlots, adSlots) = response.slots.partition { it.freewheelAds.isEmpty() }

        val slotLog = response.slots.map { "slot: ${it.timePositionS} adCount:${it.freewheelAds.size}" }
        Log2.info("Received following adslots: $slotLog ")
        Log2.logCrashlytics("FreewheelAds received slots $slotLog")
        if (noAdSlots.isNotEmpty()) {
            companionAds = FreewheelEmptySlot(context, pridarelEnv, noAdSlots)
        }
        this.adSlots = adSlots.sortedBy { it.timePositionS }

        val durationUs = SeekUtils.durationUs(adsMediaSource.mediaItem)

        // Keep prerolls, postrolls and slots positioned before the end of the content (durationUs)
        val filteredSlots = this.adSlots.filter {
            // For example, with 600 s of content (600,000,000 µs), a slot at 650 s gives
            // 650,000,000, which is not below the duration. That slot is dropped unless its type
            // is Postroll or Preroll.
            TimeUnit.SECONDS.toMicros(it.timePositionS.toLong()) < durationUs ||
                it.type in listOf(AdBreakType.Postroll, AdBreakType.Preroll)
        }

        adPlaybackState = filteredSlots.toAdPlaybackState()

        eventCallback = response.findImpressionCallback()
    }

    suspend fun loadAds(analyticsItem: AdRequestConfig): AdResponse? =
        suspendRunCatching {
            freewheelRepository
                .getAds(analyticsItem)
                .also {
                    Log2.info("Ads from freewheel: $it")
                }
        }
            .onFailure {
                Log2.error(it, "Failed to get ads for analyticsItem")
                Log2.logCrashlytics("Loading Freewheel ads failed")
            }
            .getOrNull()
}
