/*
 * Base class for bottom-sheet dialog fragments with a fixed theme and a light dim behind the
 * sheet. The sheet is set up only when the dialog is shown: the listener finds the Material
 * bottom-sheet container and configures its behavior. That behavior is fit to contents, starts in
 * initialState, peeks at the fragment view's height, and can be hidden and dragged. The behavior
 * field is assigned only in that listener, so setSheetDraggable does nothing before the first
 * show.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import fi.pridarel.syvolix.R

abstract class BottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var behavior: BottomSheetBehavior<ViewGroup>
    private val defaultState = BottomSheetBehavior.STATE_EXPANDED

    override fun getTheme(): Int = R.style.Syvolix_BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.window?.setDimAmount(0.15f)
        dialog.setOnShowListener {

            val bottomSheetDialog = it as BottomSheetDialog
            // The !! throws if the dialog layout has no design_bottom_sheet view.
            val bottomSheet = bottomSheetDialog.findViewById<ViewGroup>(
                com.google.android.material.R.id.design_bottom_sheet
            )!!

            behavior = BottomSheetBehavior.from(bottomSheet).apply {
                isFitToContents = true
                state = initialState
                // requireView throws if the fragment has no view, and the height is whatever was
                // measured when the dialog was shown.
                peekHeight = requireView().height
                halfExpandedRatio = 0.8F
                isHideable = true
                isDraggable = true
            }
        }

        return dialog
    }

    fun setSheetDraggable(allowSheetDrag: Boolean) {
        // The behavior is only set once the dialog has been shown
        if (!::behavior.isInitialized) {
            return
        }
        behavior.isDraggable = allowSheetDrag
    }

    /**
     * Subclasses override this to choose the starting state; the default is expanded.
     */
    open val initialState: Int
        get() = defaultState
}
