/*
 * Back-press callback that is enabled only while the given bottom sheet is not collapsed, so back
 * collapses the sheet first. The listener that enable() registers keeps the enabled flag in step
 * with sheet state changes, and disable() removes it.
 */
package fi.pridarel.syvolix.ui

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED

/**
 * Handles back navigation to first collapse the sheet before applying regular back action.
 */
class BottomSheetBackCallback(
  private val behavior: BottomSheetBehavior<View>
) : OnBackPressedCallback(false) {

  private val callback = SheetStateListener()

  init {
    // Reads the current state here because the listener reports only later changes.
    isEnabled = behavior.state != STATE_COLLAPSED
  }

  override fun handleOnBackPressed() {
    behavior.state = STATE_COLLAPSED
    // Turns off at once so the next back press goes to other handlers.
    isEnabled = false
  }

  fun enable() {
    behavior.addBottomSheetCallback(callback)
  }

  fun disable() {
    behavior.removeBottomSheetCallback(callback)
  }

  private inner class SheetStateListener : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
      // Do nothing
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
      isEnabled = newState != STATE_COLLAPSED
    }
  }

}
