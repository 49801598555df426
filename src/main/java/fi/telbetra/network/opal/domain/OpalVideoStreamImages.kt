/*
 * Nullable main and square image maps keyed by size strings, rekeyed to ImageKey through
 * ImageKey.parseSize on each call; an absent map gives null.
 */
package fi.telbetra.network.opal.domain

import image.ImageKey
import java.io.Serializable

class OpalVideoStreamImages(
    val main: Map<String, String>?,
    val square: Map<String, String>?
) : Serializable {
    fun mainImages(): Map<ImageKey, String>? = main?.mapKeys { ImageKey.parseSize(it.key) }

    fun squareImages(): Map<ImageKey, String>? = square?.mapKeys { ImageKey.parseSize(it.key) }
}
