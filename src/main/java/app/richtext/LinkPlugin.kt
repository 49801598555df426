package app.richtext

import Yd.a_2
import Yd.g_2

/**
 * Each call to h hands the builder a new LinkClickHandler.
 */
class LinkPlugin : a_2() {
    override fun h(builder: g_2.b_2) {
        builder.i(LinkClickHandler())
    }
}
