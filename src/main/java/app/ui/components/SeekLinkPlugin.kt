package app.ui.components

import Yd.a_2
import Yd.g_2

class SeekLinkPlugin(
    private val onSeekEvent: (Long) -> Unit
) : a_2() {


    /**
     * This registers SeekLinkHandler with the caller's onSeekEvent, so jump links reach it.
     */
    override fun h(builder: g_2.b_2) {
        builder.i(SeekLinkHandler(onSeekEvent))
    }

}
