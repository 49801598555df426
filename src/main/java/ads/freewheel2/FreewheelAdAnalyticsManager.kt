/*
 * Turns Media3 player callbacks for Freewheel ads into tracking requests, AdPlaybackState updates
 * and Rx events. Once setPlayer attaches the listener, the first play of an ad starts slot and ad
 * tracking. Each auto transition ends the previous ad and slot and starts the next, and a
 * once-a-second progress stream sends the quartile callbacks. When a slot ends, later unplayed ad
 * groups are skipped for 60 seconds and then reset, and backward seeks reset skipped groups only
 * when that timer is not running. Every change to adPlaybackState is passed to
 * onAdPlaybackStatedChanged, and release stops the listener, the subscription and the timer.
 */
package ads.freewheel2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Log2 as Log
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import ads.freewheel.AdBreak
import ads.freewheel.AdItem
import ads.freewheel.enqueueTrackingWork
import ads.freewheel.sendFreewheelRequests
import android.content.Context
import android.net.Uri
import analytics.player.AudioAnalyticsCollector
import app.logging.logCrashlytics
import fi.pridarel.syvolix.player.model.EventCallback
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.C
import androidx.media3.common.Player
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.TimeUnit

/**
 * mAds is indexed with the player's ad group and in-group indexes, so its order must match the
 * groups in the AdPlaybackState. videoImpression is consumed at most once per instance.
 */
class FreewheelAdAnalyticsManager(
    private val context: Context,
    private val onAdPlaybackStatedChanged: (AdPlaybackState) -> Unit,
    private val mAds: List<AdBreak>,
    private var videoImpression: EventCallback?,
    initialAdPlaybackState: AdPlaybackState,
    private val onStartFreerunJob: () -> Unit,
) {
    /**
     * AdPlaybackState is immutable, so each with* call replaces this copy, and the new value is
     * passed to onAdPlaybackStatedChanged.
     */
    private var adPlaybackState: AdPlaybackState = initialAdPlaybackState
    private var player: Player? = null
    /**
     * The 60-second free-roam timer. Whether it is running decides if a backward seek resets
     * skipped groups.
     */
    private var freeRoamJob: Job? = null

    /**
     * Set to the ad that just ended. The progress stream for an ad stops on the first tick after
     * this matches that ad.
     */
    private var currentAd: AdItem? = null
    /**
     * Read by onIsPlayingChanged so that pausing and resuming an ad does not send its start
     * callbacks again.
     */
    private var lastStartedAd: AdItem? = null
    /**
     * Holds at most one progress subscription, because startProgressSubscription clears it before
     * adding a new one.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The scope is cancelled in release, so no free-roam job can be launched after that.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Must be called before any tracking happens, since the listener is what drives every handler
     * below.
     */
    fun setPlayer(player: Player) {
        Log.debug("Setting player ${player}")
        this.player = player
        player?.addListener(playerEventListener)
    }

    /**
     * Used on the first play of an ad: slot impression (only for index 0 in the group), then the
     * ad impression, then quartile tracking.
     */
    private fun updateAdsForPlayer(player: Player) {
        val adGroupIndex = player.currentAdGroupIndex
        val adInGroupIndex = player.currentAdIndexInAdGroup
        handleSlotStart(adGroupIndex, adInGroupIndex)
        handleAdStart(adGroupIndex, adInGroupIndex)
        startAdProgressUpdates()
    }

    /**
     * Ad group 0 is never touched. A later group is skipped only if none of its ads is PLAYED or
     * SKIPPED. For example, [PLAYED, AVAILABLE] is kept, while [AVAILABLE, AVAILABLE] is skipped.
     * The callback fires even when nothing changed, but the return value is true only if some
     * group was skipped.
     */
    private fun markUnplayedAdGroupsSkipped(): Boolean {
        val adGroupsCount = adPlaybackState.adGroupCount

        var hasChanged = false

        // Iterate through ad groups, skipping index 0
        for (i in 1 until adGroupsCount) {
            Log.debug("Marking adGroup $i as skipped")

            val adGroup = adPlaybackState.getAdGroup(i)
            Log.info("group index $i and states are ${adGroup.states}")
            // Check if any ads in this group have been played or skipped
            val hasPlayedAds = adGroup.states.any { it == AdPlaybackState.AD_STATE_PLAYED || it == AdPlaybackState.AD_STATE_SKIPPED }
            Log.debug("Should mark group $i as skipped ${!hasPlayedAds}")
            // If no ads have been played or skipped, mark the entire ad group as skipped
            if (!hasPlayedAds) {
                Log.debug("Mark group $i as skipped ")
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i)
                Log.debug("GroupStateChanged $i skipped")
                hasChanged = true
            }
        }

        onAdPlaybackStatedChanged(adPlaybackState)
        return hasChanged
    }

    /**
     * Makes skipped groups at or after the new position playable again after a backward seek.
     */
    private fun resetAdGroupsFromPosition(currentPosition: Long) {
        val adGroupsCount = adPlaybackState.adGroupCount
        // Iterate through ad groups, skipping index 0
        for (i in 1 until adGroupsCount) {
            val adGroup = adPlaybackState.getAdGroup(i)

            // The position is cut to whole seconds before conversion: 75_400 ms becomes 75 s,
            // which is 75_000_000 µs. A group at exactly 75_000_000 µs counts as ahead.
            if (adGroup.timeUs >= (currentPosition / 1000) * 1_000_000) {
                val hasSkippedAds = adGroup.states.any { it == AdPlaybackState.AD_STATE_SKIPPED }
                if (hasSkippedAds) {
                    adPlaybackState = adPlaybackState.withResetAdGroup(i)
                }
            }
        }
        onAdPlaybackStatedChanged(adPlaybackState)
    }

    /**
     * Cancelling the scope also cancels freeRoamJob. The companion subjects are not reset here, so
     * their last values stay visible.
     */
    fun release() {
        Log.debug("Releasing CurrentAdAnalyticsManager")
        compositeDisposable.clear()
        player?.removeListener(playerEventListener)
        this.player = null
        freeRoamJob?.cancel()
        scope.coroutineContext.cancel()
    }

    private val playerEventListener = object : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            Log.debug("onPositionDiscontinuity $reason")

            // Only backward seeks are handled. While the timer runs, skipped groups stay skipped,
            // and if no timer was ever started (null), nothing is reset either.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && oldPosition.positionMs > newPosition.positionMs) {
                when (freeRoamJob?.isActive) {
                    true -> Log.debug("onPositionDiscontinuity: freeRoamJob is active")
                    false -> resetAdGroupsFromPosition(newPosition.positionMs)
                    null -> Log.debug("onPositionDiscontinuity: freeRoamJob is null")
                }
            }

            // Leaving content, the old position has C.INDEX_UNSET indexes, so the end handlers do
            // nothing. Returning to content, the new one does, so the start handlers do nothing.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                // Always handle previous ad end and slot end
                updateAdEnd(
                    previousAdGroupIndex = oldPosition.adGroupIndex,
                    previousAdIndexInGroup = oldPosition.adIndexInAdGroup
                )
                handleSlotEnd(
                    previousAdGroupIndex = oldPosition.adGroupIndex,
                    previousAdIndexInGroup = oldPosition.adIndexInAdGroup
                )

                handleSlotStart(
                    previousAdGroupIndex = newPosition.adGroupIndex,
                    previousAdIndexInGroup = newPosition.adIndexInAdGroup
                )
                handleAdStart(
                    adGroupIndex = newPosition.adGroupIndex,
                    adIndexInGroup = newPosition.adIndexInAdGroup
                )
                // Reads the player's current indexes rather than newPosition. At this point they
                // should point to the same ad.
                startAdProgressUpdates()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            Log.debug("onIsPlayingChanged isPlaying: $isPlaying ad: ${player?.isPlayingAd.toString()}")
            // A null player does not return here, but the let below then does nothing.
            if (player?.isPlayingAd == false) {
                return
            }
            player?.let { player ->
                if (isPlaying) {
                    // A content position of 0 is taken to mean a fresh ad start, so the start
                    // handlers run here unless the current ad was already started. Otherwise it is
                    // only logged as a resume. Later ads are started through the auto-transition
                    // path instead.
                    val playingAd = getAdAt(player.currentAdGroupIndex, player.currentAdIndexInAdGroup)
                    if (player.contentPosition > 0 || (playingAd != null && playingAd === lastStartedAd)) {
                        Log.logCrashlytics("Freewheel ad resumed")
                    } else {
                        updateAdsForPlayer(player)
                    }
                } else {
                    Log.logCrashlytics("Freewheel ad paused")
                }
            }
        }
    }

    /**
     * Adds init=1 to the impression URL and queues it. Clearing the field afterwards means only
     * the first slot end sends it.
     */
    private fun sendInitTrackingRequest() {
        videoImpression?.let {
            val uri = Uri.parse(it.url).buildUpon()
                .appendQueryParameter("init", "1")
                .build()
            val urls = listOf(uri.toString())
            context.enqueueTrackingWork(urls)
            videoImpression = null
        }
    }

    /**
     * Does nothing without a player or when the current indexes do not resolve to an ad, for
     * example during content, where they are C.INDEX_UNSET.
     */
    private fun startAdProgressUpdates() {
        Log.debug("maybeStartAdProgressUpdates")
        val currentPlayer = this.player ?: return
        val adGroupIndex = currentPlayer.currentAdGroupIndex
        val adIndexInGroup = currentPlayer.currentAdIndexInAdGroup

        Log.debug("maybeStartAdProgressUpdates $adGroupIndex $adIndexInGroup")

        val ad = getAdAt(adGroupIndex, adIndexInGroup) ?: return
        startProgressSubscription(ad)
    }

    /**
     * Marks the ad as played and sets currentAd, which lets that ad's progress stream finish. Then
     * it sends the "complete" callbacks.
     */
    private fun updateAdEnd(
        previousAdGroupIndex: Int,
        previousAdIndexInGroup: Int
    ) {
        Log.debug("maybeUpdateAdEnd $previousAdGroupIndex $previousAdIndexInGroup")
        if (previousAdGroupIndex != C.INDEX_UNSET && previousAdIndexInGroup != C.INDEX_UNSET) {
            adPlaybackState = adPlaybackState.withPlayedAd(
                previousAdGroupIndex,
                previousAdIndexInGroup
            )
            onAdPlaybackStatedChanged(adPlaybackState)
            this.currentAd = getAdAt(previousAdGroupIndex, previousAdIndexInGroup)
            // previous ad has resolved, let's send end requests
            val previousAd =
                getAdAt(previousAdGroupIndex, previousAdIndexInGroup)
            if (previousAd != null) {
                onAdCompleted(previousAd)
            }
        }
    }

    /**
     * A slot ends only after its last ad: with 3 ads, index 2 matches because 3 == 2 + 1. Any
     * exception is logged, and the steps after it in the try are skipped.
     */
    private fun handleSlotEnd(
        previousAdGroupIndex: Int,
        previousAdIndexInGroup: Int,
    ) {
        Log.debug("maybeUpdateAdSlotEnd $previousAdGroupIndex $previousAdIndexInGroup")
        if (previousAdGroupIndex != C.INDEX_UNSET && previousAdIndexInGroup != C.INDEX_UNSET) {
            try {
                val adGroupSize = mAds[previousAdGroupIndex].freewheelAds.size
                if (adGroupSize == previousAdIndexInGroup + 1) {
                    val adSlot = mAds[previousAdGroupIndex]
                    onSlotEnded(
                        freewheelAdSlot = adSlot, previousAdGroupIndex
                    )
                    sendInitTrackingRequest()

                    // Runs after the slot end callbacks, so later groups are skipped only once
                    // this slot is fully reported.
                    startFreeRoamJob()
                    if (adSlot.type == AdBreakType.Preroll) {
                        // Set to true when a preroll slot finishes. handleSlotStart sets it back
                        // to false when a preroll starts.
                        preRollPlayingSubject.onNext(true)
                    }
                }
            } catch (e: Throwable) {
                Log.error(e, "Failed to send slotEnded event")
            }
        }
    }

    /**
     * Fires only for in-group index 0, since C.INDEX_UNSET is excluded first. There is no try
     * here, so mAds needs an entry for every group index the player reports.
     */
    private fun handleSlotStart(
        previousAdGroupIndex: Int,
        previousAdIndexInGroup: Int,
    ) {
        Log.debug("maybeUpdateAdSlotStart $previousAdGroupIndex $previousAdIndexInGroup")
        if (previousAdGroupIndex != C.INDEX_UNSET && previousAdIndexInGroup != C.INDEX_UNSET && previousAdIndexInGroup <= 0) {
            val freewheelAdSlot = mAds[previousAdGroupIndex]
            onSlotImpression(
                freewheelAdSlot, previousAdGroupIndex
            )
            if (freewheelAdSlot.type == AdBreakType.Preroll) {
                preRollPlayingSubject.onNext(false)
            }
        }
    }

    /**
     * An index that does not resolve to an ad makes getAdAt return null, and no start callbacks
     * are sent.
     */
    private fun handleAdStart(adGroupIndex: Int, adIndexInGroup: Int) {
        Log.debug("maybeUpdateAdStart $adGroupIndex $adIndexInGroup")
        if (adGroupIndex != C.INDEX_UNSET && adIndexInGroup != C.INDEX_UNSET) {
            val ad = getAdAt(adGroupIndex, adIndexInGroup) ?: return
            onAdStarted(ad)
        }
    }

    /**
     * Runs on the io scheduler. Quartiles other than the three listed return without sending
     * anything.
     */
    private fun handleProgressUpdate(ad: AdItem, progress: PlaybackProgress) {
        if (lastStartedAd == null || lastStartedAd?.adId != ad.adId) {
            lastStartedAd = ad
        }
        // send progress event
        val quartiles = when (progress.getQuartile()) {
            PlaybackProgress.Quartile.FIRST -> "firstQuartile"
            PlaybackProgress.Quartile.SECOND -> "midPoint"
            PlaybackProgress.Quartile.THIRD -> "thirdQuartile"
            else -> return
        }
        context.sendFreewheelRequests(ad.adCallbacksByName, quartiles)
    }

    /**
     * Order: remember the ad, send "defaultImpression", publish Loaded and ADSTARTED, then notify
     * the analytics collector. The collector is notified only when the player is an ExoPlayer
     * whose collector is an AudioAnalyticsCollector.
     */
    private fun onAdStarted(freewheelAd: AdItem) {
        lastStartedAd = freewheelAd
        context.sendFreewheelRequests(freewheelAd.adCallbacksByName, "defaultImpression")
        adStateSubject.onNext(AdState.Loaded(freewheelAd))
        adEventsSubject.onNext(freewheelAd to AdEvent.ADSTARTED)
        (player as? ExoPlayer)?.analyticsCollector?.let {
            if (it is AudioAnalyticsCollector) {
                it.notifyAdSlotEvent(freewheelAd.adId, freewheelAd.duration.toLong(), freewheelAd.playerPosition)
            }
        }
        Log.logCrashlytics("Freewheel ad started")
    }

    /**
     * Publishes Idle after ADCOMPLETED, so state observers see the ad finish before the slot end
     * also publishes Idle.
     */
    private fun onAdCompleted(freewheelAd: AdItem) {
        context.sendFreewheelRequests(freewheelAd.adCallbacksByName, "complete")
        adEventsSubject.onNext(freewheelAd to AdEvent.ADCOMPLETED)
        adStateSubject.onNext(AdState.Idle)
        (player as? ExoPlayer)?.analyticsCollector?.let {
            if (it is AudioAnalyticsCollector) {
                it.notifyAdEvent(freewheelAd.adId, freewheelAd.duration.toLong(), freewheelAd.playerPosition)
            }
        }
        Log.logCrashlytics("Freewheel ad ended")
    }

    /**
     * Sends "slotEnd" to the slot-level callbacks, which are separate from the per-ad ones.
     */
    private fun onSlotEnded(
        freewheelAdSlot: AdBreak,
        previousAdGroupIndex: Int
    ) {
        context.sendFreewheelRequests(freewheelAdSlot.callbacks, "slotEnd")
        adStateSubject.onNext(AdState.Idle)
        Log.logCrashlytics("Freewheel ad slot $previousAdGroupIndex ended")
    }

    /**
     * Sends "slotImpression" to the slot-level callbacks. It does not change adStateSubject.
     */
    private fun onSlotImpression(
        freewheelAdSlot: AdBreak,
        previousAdGroupIndex: Int
    ) {
        context.sendFreewheelRequests(freewheelAdSlot.callbacks, "slotImpression")
        Log.logCrashlytics("Freewheel ad slot $previousAdGroupIndex started")
    }

    /**
     * Called when the free-roam timer ends. Unlike resetAdGroupsFromPosition, it resets any later
     * group with no PLAYED ad, whether or not it was skipped, and only groups strictly after the
     * position. For pos 61_900 (61_000_000 µs), a group at 61_000_000 stays as it is, and a group
     * at 90_000_000 with [SKIPPED] is reset.
     */
    private fun resetAdGroupsAfterPosition(pos: Long) {
        val adGroupsCount = adPlaybackState.adGroupCount
        // Iterate through ad groups, skipping index 0
        for (i in 1 until adGroupsCount) {
            val adGroup = adPlaybackState.getAdGroup(i)
            val timeUs = adGroup.timeUs

            val hasPlayedAd = adGroup.states.any { it == AdPlaybackState.AD_STATE_PLAYED }
            val positionUs = (pos / 1000) * 1_000_000
            Log.debug("should reset group $i as skipped ${positionUs < timeUs && !hasPlayedAd}")
            if (positionUs < timeUs && !hasPlayedAd) {
                adPlaybackState = adPlaybackState.withResetAdGroup(i)
            }
        }
        onAdPlaybackStatedChanged(adPlaybackState)
    }

    /**
     * The previous ad's subscription is cleared first, so only one ad is tracked. Ticks read the
     * player on the main thread, and share lets the three filters use one source. take(1) sends
     * each quartile at most once. If the player is null, checkNotNull throws, and the error
     * handler ends the stream.
     */
    private fun startProgressSubscription(freewheelAd: AdItem) {
        compositeDisposable.clear()
        // takeUntil with a predicate still passes the matching tick, then completes.
        val getIsPlayingAd = { it: Long -> currentAd?.adId == freewheelAd.adId }
        val getPlayer = { it: Long -> checkNotNull(player) }
        // Ticks every second until this ad has been marked as ended
        val progress: Observable<PlaybackProgress> =
            Observable.interval(1, TimeUnit.SECONDS).takeUntil(getIsPlayingAd).subscribeOn(
                    AndroidSchedulers.mainThread()
                ).observeOn(AndroidSchedulers.mainThread()).map(getPlayer).map(PlayerToProgressMapper)
                .share().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

        val firstQuartile: Observable<PlaybackProgress> =
            progress.filter(FirstQuartileFilter).take(1)
        val midpoint: Observable<PlaybackProgress> = progress.filter(MidpointFilter).take(1)
        val thirdQuartile: Observable<PlaybackProgress> =
            progress.filter(ThirdQuartileFilter).take(1)

        val globalDisposable =
            firstQuartile.mergeWith(midpoint).mergeWith(thirdQuartile).doOnDispose {
                    Log.info("disposed adsLoader")
                }.onErrorResumeNext(AdProgressErrorHandler).subscribe { progressUpdate ->
                    handleProgressUpdate(
                        ad = freewheelAd, progress = progressUpdate
                    )
                }
        globalDisposable.addTo(compositeDisposable)
    }

    /**
     * The callback and timer start only when a group was newly skipped. Otherwise the slot end
     * leaves the group states as they are.
     */
    private fun startFreeRoamJob(){
        val hasChanged = markUnplayedAdGroupsSkipped()
        if (!hasChanged) return
        onStartFreerunJob.invoke()
        // The job runs on Dispatchers.Main. After 60 s it resets upcoming groups, using the
        // content position at that moment. It uses 0 if the player has been released.
        freeRoamJob = scope.launch(Dispatchers.Main) {
            Log.debug(" Starting 1 minute timer")
            delay(TimeUnit.SECONDS.toMillis(60L))
            Log.debug("1 minute passed")

            Log.logCrashlytics("Freeroam period ended, resetting upcoming slots")
            val currentPosition = player?.contentPosition ?: 0L

            resetAdGroupsAfterPosition(currentPosition)
        }
    }

    /**
     * Any failed lookup returns null, including a negative C.INDEX_UNSET index or an index past
     * the list. Callers use this to skip tracking.
     */
    private fun getAdAt(
        adGroupIndex: Int,
        adIndexInGroup: Int,
    ): AdItem? =
        try {
            mAds[adGroupIndex].freewheelAds[adIndexInGroup]
        } catch (e: Throwable) {
            null
        }

    /**
     * These subjects are static, so every instance shares them, and they outlive release.
     */
    companion object {
        private val adEventsSubject = PublishSubject.create<Pair<AdItem, AdEvent>>()
        /**
         * adEvents exposes the state subject. New subscribers get the latest AdState at once,
         * which is Idle at the start.
         */
        val adEvents: BehaviorSubject<AdState> get() = adStateSubject
        private val adStateSubject = BehaviorSubject.createDefault<AdState>(AdState.Idle)
        /**
         * Starts false. It becomes true after a preroll slot ends and false again when one starts.
         */
        private val preRollPlayingSubject = BehaviorSubject.createDefault<Boolean>(false)
        val preRollSubject: BehaviorSubject<Boolean> get() = preRollPlayingSubject
    }

    /**
     * Each filter passes only its quartile. The take(1) calls turn each one into a single event.
     */
    private object FirstQuartileFilter : (PlaybackProgress) -> Boolean {
        override fun invoke(it: PlaybackProgress) = it.getQuartile() == PlaybackProgress.Quartile.FIRST
    }

    private object MidpointFilter : (PlaybackProgress) -> Boolean {
        override fun invoke(it: PlaybackProgress) = it.getQuartile() == PlaybackProgress.Quartile.SECOND
    }

    private object ThirdQuartileFilter : (PlaybackProgress) -> Boolean {
        override fun invoke(it: PlaybackProgress) = it.getQuartile() == PlaybackProgress.Quartile.THIRD
    }

    /**
     * During an ad, Player.duration and currentPosition refer to the ad itself. That is why the
     * quartiles are measured within the ad.
     */
    private object PlayerToProgressMapper : (Player) -> PlaybackProgress {
        override fun invoke(player: Player) = PlaybackProgress(
            duration = player.duration, contentPosition = player.currentPosition
        )
    }

    /**
     * Turns a failure into an empty source, so the merged quartile stream completes instead of
     * reaching subscribe without an error handler.
     */
    private object AdProgressErrorHandler : (
        Throwable,
    ) -> ObservableSource<PlaybackProgress> {
        override fun invoke(it: Throwable): ObservableSource<PlaybackProgress> {
            Log.error(it, "Error in ad progress")
            return Observable.empty<PlaybackProgress>()
        }
    }
}
