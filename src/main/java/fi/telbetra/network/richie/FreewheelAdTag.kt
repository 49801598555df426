/*
 * A Serializable wrapper around optional ad tag settings, where freewheel defaults to null.
 */
package fi.telbetra.network.richie

import java.io.Serializable

class FreewheelAdTag(
        val freewheel: RichieAdTags? = null
    ): Serializable
