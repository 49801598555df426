/*
 * Immutable state for each slot: its start in milliseconds, its ad break and its skipped flag.
 */
package ads.freewheel2

import ads.freewheel.AdBreak

data class SlotsWithoutAdsState(
  val positionMs: Long,
  val slot: AdBreak,
  val skipped: Boolean = false
)
