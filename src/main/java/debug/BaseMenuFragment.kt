package debug

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A menu page opened on top of another page; closing it goes back to where it was opened from.
 */
abstract class BaseMenuFragment : BottomSheetDialogFragment() {

    fun closeMenu() {
        dismiss()
    }
}
