/*
 * Optional size-keyed audio image maps, rekeyed through ImageKey.parseSize.
 */
package fi.telbetra.network.opal.domain

import image.ImageKey
import java.io.Serializable

class OpalAudioStreamImages(
    val main: Map<String, String>?,
    val square: Map<String, String>?
) : Serializable {

    /**
     * Null stays null; colliding parsed keys keep the later entry.
     */
    fun mainImages(): Map<ImageKey, String>? =
        main?.mapKeys { (size, _) -> ImageKey.parseSize(size) }

    fun squareImages(): Map<ImageKey, String>? =
        square?.mapKeys { (size, _) -> ImageKey.parseSize(size) }
}
