package image

import kotlin.math.abs

/**
 * The size of one image in a size-keyed URL map. The backend names sizes as "WIDTHxHEIGHT", for
 * example "360x360".
 */
data class ImageKey(val width: Int, val height: Int) {

    companion object {
        /**
         * A side that is missing or not a number is 0, so a bad key still maps to one ImageKey.
         */
        fun parseSize(size: String): ImageKey {
            val sides = size.split("x", ignoreCase = true)
            return ImageKey(
                sides.getOrNull(0)?.trim()?.toIntOrNull() ?: 0,
                sides.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
            )
        }

        fun fromString(size: String): ImageKey = parseSize(size)

        fun create(size: String): ImageKey = parseSize(size)

        /**
         * The key whose width and height differ least from [target] in total; null when there are
         * no keys.
         */
        fun findClosest(keys: Collection<ImageKey>?, target: ImageKey): ImageKey? =
            keys?.minByOrNull { abs(it.width - target.width) + abs(it.height - target.height) }

        fun closest(keys: Collection<ImageKey>, target: ImageKey): ImageKey? = findClosest(keys, target)
    }
}
