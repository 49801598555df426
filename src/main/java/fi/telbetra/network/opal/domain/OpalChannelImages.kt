/*
 * Four optional channel image maps keyed by size strings, each with an accessor that rekeys sizes
 * through ImageKey.parseSize.
 */
package fi.telbetra.network.opal.domain

import image.ImageKey
import java.io.Serializable

class OpalChannelImages(

    val main: Map<String, String>?,

    val logo: Map<String, String>?,

    val square: Map<String, String>?,

    val thumbnail: Map<String, String>?
) : Serializable {

    /**
     * Each accessor returns null when its map is absent; if two sizes parse to one ImageKey, the
     * later entry wins.
     */
    fun logoImages(): Map<ImageKey, String>? =
        logo?.mapKeys { (size, _) -> ImageKey.parseSize(size) }

    fun mainImages(): Map<ImageKey, String>? =
        main?.mapKeys { (size, _) -> ImageKey.parseSize(size) }

    fun squareImages(): Map<ImageKey, String>? =
        square?.mapKeys { (size, _) -> ImageKey.parseSize(size) }

    fun thumbnailImages(): Map<ImageKey, String>? =
        thumbnail?.mapKeys { (size, _) -> ImageKey.parseSize(size) }
}
