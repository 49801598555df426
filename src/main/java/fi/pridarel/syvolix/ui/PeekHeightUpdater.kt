/*
 * Sets the bottom sheet peek height and the contents' bottom padding to the same dimension when
 * visible, and both to zero when hidden, so the two stay equal.
 */
package fi.pridarel.syvolix.ui

import android.view.View
import fi.pridarel.syvolix.R

class PeekHeightUpdater(private val activity: SyvolixActivity) {
    suspend fun updatePeekHeight(visible: Boolean) {
        activity.bottomSheetBehavior.setPeekHeight(if (visible) activity.resources.getDimensionPixelSize(2131165270) else 0)

        val contents = activity.findViewById<View>(R.id.bottomSheetContents)
        val height = if (visible) activity.resources.getDimensionPixelSize(2131165270) else 0
        contents.setPadding(0, 0, 0, height)
    }
}
