/*
 * Shares one AdsLoader across many AdsMediaSources by keeping one FreewheelAds2 per media id and
 * activating only the one matching the player's current item. start creates or reuses the per-item
 * loader and attaches the event listener. maybeUpdateCurrentAds then switches activation, and it
 * runs again on every media item transition, position discontinuity and non-empty timeline change
 * reported by the registered player listener. setPlayer must supply a player before any loader can
 * be activated. Passing null to setPlayer deactivates the active loader and releases the rest;
 * release releases all of them and empties the map.
 */
package ads.freewheel

import ads.freewheel2.AdRequestConfig
import ads.freewheel2.FreewheelAds2
import logging.Log2
import android.content.Context
import androidx.media3.common.AdViewProvider
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import app.podcast.ClientConfig
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class FreewheelAdsLoader(private val context: Context,
                         private val pridarelEnv: ClientConfig,
                         private val freewheelRepository: FreewheelRepository) : AdsLoader {

    init {
        Log2.debug("Created new loader $this")
    }

    private var contentTypes: List<String>? = null
    /**
     * Keyed by MediaItem.mediaId. stop releases a loader but leaves its entry here, so a later
     * start for the same id reuses that instance; only release clears the map.
     */
    private val adTagLoaders = HashMap<String, FreewheelAds2>()
    /**
     * The loader currently activated on the player, or null when none matches or activation
     * failed.
     */
    private var currentAdTagLoader: FreewheelAds2? = null
    private val playerListener = PlayerListener()
    private var currentPlayer: Player? = null

    /**
     * Returns null when there is no player, no current item, or no loader registered for that
     * item's id.
     */
    private fun findLoaderForCurrentMedia(): FreewheelAds2? {
        val player = currentPlayer ?: return null
        val mediaId = player.currentMediaItem?.mediaId ?: return null
        return adTagLoaders[mediaId]
    }

    /**
     * Changes nothing when the matching loader is already current. Otherwise the old loader is
     * deactivated first, then the new one is activated. If activate returns false or no loader
     * matches, current becomes null. Example: moving from item A to item B deactivates A, then
     * B.activate(player) returning true makes B current.
     */
    private fun maybeUpdateCurrentAds() {
        Log2.debug("maybeUpdateCurrentFreewheelAds")
        val oldFreewheelAds = currentAdTagLoader
        Log2.debug("oldFreewheelAds " + oldFreewheelAds?.adsMediaSource?.mediaItem?.mediaMetadata?.title)
        var newFreewheelAds = findLoaderForCurrentMedia()
        Log2.debug("newFreewheelAds " + newFreewheelAds?.adsMediaSource?.mediaItem?.mediaMetadata?.title)
        if (oldFreewheelAds == newFreewheelAds) {
            return
        }
        oldFreewheelAds?.deactivate()

        val player = currentPlayer
        if (player == null) {
            currentAdTagLoader = null
            return
        }
        Log2.info("deactivated freewheelAds " + oldFreewheelAds?.adsMediaSource?.mediaItem?.mediaMetadata?.title + " ")
        if (newFreewheelAds != null && newFreewheelAds.activate(player)) {
            Log2.info("activated freewheelAds " + newFreewheelAds.adsMediaSource?.mediaItem?.mediaMetadata?.title + " ")

            Log2.info("removed freewheelAds " + oldFreewheelAds?.adsMediaSource?.mediaItem?.mediaMetadata?.title + " ")
        }
        else {
            Log2.info("tried to activate freewheelAds " + newFreewheelAds?.adsMediaSource?.mediaItem?.mediaMetadata?.title)
            newFreewheelAds = null
        }
        currentAdTagLoader = newFreewheelAds

        Log2.info("currentFreewheelAds " + currentAdTagLoader?.adsMediaSource?.mediaItem?.mediaMetadata?.title)
    }

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        // adsId must be an AdRequestConfig, which comes from the item's ads configuration; any
        // other value throws IllegalArgumentException here.
        require(adsId is AdRequestConfig)
        val analyticsItem = adsId as AdRequestConfig
        Log2.info("Start adsMediaSource " + analyticsItem.videoAsset + " title:" + adsMediaSource.mediaItem.mediaMetadata.title)
        var adTagLoader: FreewheelAds2? = adTagLoaders[adsMediaSource.mediaItem.mediaId]
        if (adTagLoader == null) {
            Log2.info("Previous FreewheelAdTagLoader not found, creating new one")
            adTagLoader = FreewheelAds2(analyticsItem, freewheelRepository, pridarelEnv, context, adsMediaSource)

            adTagLoaders[adsMediaSource.mediaItem.mediaId] = adTagLoader
        }
        Log2.info("Adding listener to current adTagLoader " + adTagLoader.contentId)
        adTagLoader.setListener(eventListener)
        // The loader is registered before this call, so it can be activated at once if its item is
        // already the player's current item.
        maybeUpdateCurrentAds()
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        Log2.info("Stop adsMediaSource " + adsMediaSource.mediaItem.mediaMetadata.title)
        val adTagLoader: FreewheelAds2? = adTagLoaders[adsMediaSource.mediaItem.mediaId]
        adTagLoader?.release()
    }

    /**
     * Converts media3 content types into MIME strings; unknown values are dropped. For example,
     * TYPE_HLS plus TYPE_OTHER yields six strings.
     */
    override fun setSupportedContentTypes(vararg contentTypes: @C.ContentType Int) {
        val supportedContentTypes = ArrayList<String>()
        for (contentType in contentTypes) {
            when (contentType) {
                C.TYPE_DASH -> {
                    supportedContentTypes.add("application/dash+xml")
                }
                C.TYPE_HLS -> {
                    supportedContentTypes.add("application/x-mpegURL")
                }
                C.TYPE_OTHER -> {
                    supportedContentTypes.addAll(listOf(
                            "video/mp4", "video/webm", "video/3gpp", "audio/mp4", "audio/mpeg"))
                }
                else -> {
                    // Do nothing.
                }
            }
        }
        this.contentTypes = Collections.unmodifiableList(supportedContentTypes)
    }

    /**
     * Every ad tag loader is released and the player is detached.
     */
    override fun release() {
        // Every loader is released before the map is cleared, so none stays reachable afterwards.
        adTagLoaders.values.forEach { it.release() }
        adTagLoaders.clear()
        currentAdTagLoader = null
        currentPlayer?.removeListener(playerListener)
        currentPlayer = null
    }

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {

        // Do nothing.
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
        // Do nothing.
    }

    /**
     * Sets the player that will play the ads.
     *
     * Passing `null` detaches the current player: the active ad tag loader is deactivated and
     * all other ad tag loaders are released.
     *
     * @param player the player instance that will play the ads.
     */
    override fun setPlayer(player: Player?) {
        if (player == null) {
            // The entries are copied with toList before the loop. The active loader is only
            // deactivated, not released, and the map keeps every entry.
            adTagLoaders.entries.toList().forEach {
                if (it.value == currentAdTagLoader) {
                    Log2.debug("DeActivating current adTagLoader " + it.value.contentId)
                    currentAdTagLoader = null
                    it.value.deactivate()
                } else {
                    Log2.debug("Releasing adTagLoader " + it.value.contentId)
                    it.value.release()
                }
            }
            currentPlayer?.removeListener(playerListener)
            currentPlayer = null
        } else {
            // The listener is moved from the old player to the new one, so events are never
            // received from two players at once.
            currentPlayer?.removeListener(playerListener)
            currentPlayer = player
            player.addListener(playerListener)
        }
    }

    private inner class PlayerListener : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            Log2.debug("onMediaItemTransition " + mediaItem?.mediaMetadata?.title)
            maybeUpdateCurrentAds()
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            maybeUpdateCurrentAds()
        }

        override fun onTimelineChanged(timeline: Timeline, @Player.TimelineChangeReason reason: Int) {

            // An empty timeline means no current item exists, so matching is skipped and the
            // active loader stays as it is.
            if (timeline.isEmpty) {
                // The player contains no media.
                return
            }
            maybeUpdateCurrentAds()
        }
    }
}
