package ads.freewheel2

import Eh.a_2
import ads.freewheel.AdBreak
import ads.freewheel.sendFreewheelRequests
import android.content.Context
import app.logging.logCrashlytics
import app.podcast.ClientConfig
import i2.U_2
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

  private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
  private var startEmptyAdSlotJob: Job? = null
  var resetJob: Job? = null
    private set

  var slots: List<SlotsWithoutAdsState>
    private set

  private var player: U_2? = null

  init {
    slots = slotsWithoutAds.map {
      // Break positions arrive in seconds; 30 s becomes 30000 ms, and slots are sorted by
      // position.
      SlotsWithoutAdsState(positionMs = it.timePositionS.toLong() * 1000, slot = it)
    }.sortedBy { it.positionMs }
    logCrashlytics(a_2.a, "Created empty slots ${slots.map { "Time:${it.positionMs}" }}")
  }

  private val playerListener = object : U_2.d_2 {

    override fun x0(isPlaying: Boolean) {
      super.x0(isPlaying)
      if (!isPlaying) {
        cancelStartJob()
      } else {
        startEmptyAdSlotJob()
      }
    }

    override fun c0(
      oldPosition: U_2.e_2,
      newPosition: U_2.e_2,
      reason: Int
    ) {
      // only position jumps caused by seeking (reason 1) are handled
      if (reason != 1) {
        return
      }
      // A pending reset job refreshes the skipped state itself when it finishes.
      if (resetJob?.isActive == true) {
        return
      }
      refreshSkippedState()
    }
  }

  fun setPlayer(player: U_2) {
    this.player = player
    player.c0(playerListener)
  }

  fun release() {
    player?.J0(playerListener)
    player = null
    resetJob?.cancel()
    startEmptyAdSlotJob?.cancel()
    scope.coroutineContext.cancel()
  }

  fun playNextEmptySlot() {
    val player = player ?: return
    if (player.i()) {
      return
    }
    val currentTime = player.Q0()
    // Picks the earliest unskipped slot already behind the position: with slots at 10000 and 20000
    // ms and position 25000, the 10000 slot plays.
    val nextSlot = slots.filter { it.positionMs < currentTime && !it.skipped }
      .minByOrNull { it.positionMs }
    if (nextSlot == null) {
      a_2.a.m("Did not find empty slot to be played")
      return
    }
    val time = nextSlot.positionMs
    val slot = nextSlot.slot
    a_2.a.m("SlotStarted event sent for slot $time ")
    sendSlotImpression(slot)
    HardwareChecker.instance.emptySlotSignal().post(true)
    // Drops the played slot and marks every remaining slot behind the position skipped, so passed
    // slots are not reported one per second.
    slots = removeSlotAtTime(time, currentTime)
    if (slots.hasSkipped()) {
      startResetAdSlotJob()
    }
  }

  fun refreshSkippedState() {
    val player = player ?: return
    slots = slots.map {
      // Only slots still behind the position stay skipped; after a seek back, slots now ahead
      // become playable again.
      it.copy(skipped = it.skipped && it.positionMs < player.Q0())
    }
  }

  private fun removeSlotAtTime(time: Long, position: Long): List<SlotsWithoutAdsState> {
    val filteredSlots = slots.filter { it.positionMs != time }
    return filteredSlots.map { it.copy(skipped = it.positionMs < position) }
  }

  fun startEmptyAdSlotJob() {
    startEmptyAdSlotJob = scope.launch {
      // Polls once per second and ends when every slot has been played.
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
    sendFreewheelRequests(context, slot.callbacks, "slotImpression")
    logCrashlytics(a_2.a, "Starting empty ad slot")
  }

  fun skipAllSlots() {
    slots = slots.map { it.copy(skipped = true) }
  }

}
