/*
 * Sends impression callbacks for ad breaks that carry no ads once content playback passes their
 * position. While the attached player is playing, a coroutine checks once per second. Each check
 * reports at most one passed slot, removes it and marks the other passed slots skipped. A seek, or
 * a reset 60 seconds after slots were skipped, clears the skipped flag on slots that are still
 * ahead of the playhead.
 */
package ads.freewheel2

import timber.log.Timber
import logging.Log2
import ads.freewheel.AdBreak
import ads.freewheel.sendFreewheelRequests
import android.content.Context
import app.logging.logCrashlytics
import app.podcast.ClientConfig
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class FreewheelEmptySlot(
  private val context: Context,
  private val pridarelEnv: ClientConfig,
  slotsWithoutAds: List<AdBreak>
) {

  /**
   * Jobs run on the main thread, and SupervisorJob keeps one job's failure from cancelling the
   * scope.
   */
  private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
  private var startEmptyAdSlotJob: Job? = null
  var resetJob: Job? = null
    private set

  var slots: List<SlotsWithoutAdsState>
    private set

  private var player: Player? = null

  init {
    slots = slotsWithoutAds.map {
      // Seconds become milliseconds, so 12 becomes 12000, and sorting keeps the slots in playback
      // order.
      SlotsWithoutAdsState(positionMs = it.timePositionS.toLong() * 1000, slot = it)
    }.sortedBy { it.positionMs }
    Log2.logCrashlytics("Created empty slots ${slots.map { "Time:${it.positionMs}" }}")
  }

  private val playerListener = object : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
      super.onIsPlayingChanged(isPlaying)
      if (!isPlaying) {
        cancelStartJob()
      } else {
        startEmptyAdSlotJob()
      }
    }

    override fun onPositionDiscontinuity(
      oldPosition: Player.PositionInfo,
      newPosition: Player.PositionInfo,
      reason: Int
    ) {
      // only position jumps caused by seeking are handled
      if (reason != Player.DISCONTINUITY_REASON_SEEK) {
        return
      }
      // While the 60-second reset is pending, seeks leave the skipped flags unchanged.
      if (resetJob?.isActive == true) {
        return
      }
      refreshSkippedState()
    }
  }

  fun setPlayer(player: Player) {
    this.player = player
    player.addListener(playerListener)
  }

  fun release() {
    player?.removeListener(playerListener)
    player = null
    resetJob?.cancel()
    startEmptyAdSlotJob?.cancel()
    // Once the scope is cancelled, jobs launched later by the start methods are cancelled at once.
    scope.coroutineContext.cancel()
  }

  fun playNextEmptySlot() {
    val player = player ?: return
    if (player.isPlayingAd) {
      return
    }
    val currentTime = player.contentPosition
    // Picks the earliest unskipped slot that content time has already passed. For example, with
    // slots at 30000, 60000 and 90000 and the position at 95000, this picks 30000. The other two
    // slots are then marked skipped and won't fire unless a seek back before them clears the flag.
    val nextSlot = slots.filter { it.positionMs < currentTime && !it.skipped }
      .minByOrNull { it.positionMs }
    if (nextSlot == null) {
      Timber.v("Did not find empty slot to be played")
      return
    }
    val time = nextSlot.positionMs
    val slot = nextSlot.slot
    Timber.v("SlotStarted event sent for slot $time ")
    sendSlotImpression(slot)
    HardwareChecker.instance.emptySlotSignal().post(true)
    slots = removeSlotAtTime(time, currentTime)
    if (slots.hasSkipped()) {
      startResetAdSlotJob()
    }
  }

  fun refreshSkippedState() {
    val player = player ?: return
    slots = slots.map {
      // A slot stays skipped only while it is behind the playhead, so seeking back before it makes
      // it eligible again.
      it.copy(skipped = it.skipped && it.positionMs < player.contentPosition)
    }
  }

  private fun removeSlotAtTime(time: Long, position: Long): List<SlotsWithoutAdsState> {
    val filteredSlots = slots.filter { it.positionMs != time }
    return filteredSlots.map { it.copy(skipped = it.positionMs < position) }
  }

  fun startEmptyAdSlotJob() {
    startEmptyAdSlotJob = scope.launch {
      // The loop ends once every slot has been removed, and it is cancelled when playback stops.
      while (slots.isNotEmpty()) {
        playNextEmptySlot()
        delay(1000L)
      }
    }
  }
  fun startResetAdSlotJob() {
    resetJob = scope.launch {
      delay(TimeUnit.SECONDS.toMillis(60L))
      refreshSkippedState()
    }
  }
  fun cancelStartJob() {
    startEmptyAdSlotJob?.cancel()
  }


  private fun sendSlotImpression(slot: AdBreak) {
    context.sendFreewheelRequests(slot.callbacks, "slotImpression")
    Log2.logCrashlytics("Starting empty ad slot")
  }

  fun skipAllSlots() {
    slots = slots.map { it.copy(skipped = true) }
  }

}
