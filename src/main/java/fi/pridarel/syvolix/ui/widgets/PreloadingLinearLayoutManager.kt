package fi.pridarel.syvolix.ui.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreloadingLinearLayoutManager protected constructor() :
    LinearLayoutManager(null) {

    private var preloadExtent = 0

    // Falls back to 600 px of extra layout space while no preload extent is set
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        // Zero and negative extents both count as unset and use the fallback.
        return if (preloadExtent <= 0) {
            600
        } else preloadExtent
    }
}
