/*
 * Maps each sheet mode to its BottomSheetBehavior state constant; getPeekHeight returns that state
 * value, not a height.
 */
package fi.pridarel.syvolix.ui

import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

enum class SheetState {
  HIDDEN,
  FULL,
  COLLAPSED;

  fun getPeekHeight() =
    when (this) {
      HIDDEN -> STATE_HIDDEN
      FULL -> STATE_EXPANDED
      COLLAPSED -> STATE_COLLAPSED
    }
}
