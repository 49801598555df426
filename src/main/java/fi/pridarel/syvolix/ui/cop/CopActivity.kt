package fi.pridarel.syvolix.ui.cop

import android.os.Bundle

class CopActivity : DragDropState() {

    companion object

    /**
     * Only delegates to the superclass; nothing else is set up here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
