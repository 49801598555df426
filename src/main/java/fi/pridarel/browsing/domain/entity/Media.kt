/*
 * Holds serialized media fields whose image maps have raw string keys, and derives maps keyed by
 * ImageKey via ImageKey.parseSize. Each getter recomputes on every read, turns an absent map into
 * an empty one, and wraps the template string in an ImageTemplate.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import image.ImageKey
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Media(
    val bgImages: Map<String, String>? = null,
    val images: Map<String, String>? = null,
    val squareImages: Map<String, String>? = null,
    val previewUrl: String? = null,
    val previedId: String? = null,
    val previewEnabled: Boolean? = null,
    val imageTemplate: String? = null,
) {

    /**
     * Null when imageTemplate is null; otherwise a new ImageTemplate is built on each read.
     */
    val imageTemplateValue
        get() = imageTemplate?.let(::ImageTemplate)


    /**
     * If two keys parse to the same ImageKey, mapKeys keeps the value of the later entry.
     */
    val bgImagesWithSize: Map<ImageKey, String>
        get() = bgImages?.mapKeys { ImageKey.parseSize(it.key) } ?: emptyMap()

    // Square images take precedence; both maps are parsed up front.
    val imagesWithSize: Map<ImageKey, String>
        get() {
            val imagesBySize = images?.mapKeys { ImageKey.parseSize(it.key) }
            val squareImagesBySize = squareImages?.mapKeys { ImageKey.parseSize(it.key) }
            // A non-null but empty squareImages map still wins, giving an empty result even when
            // images has entries.
            return squareImagesBySize ?: imagesBySize ?: emptyMap()
        }

    val normalImagesWithSize: Map<ImageKey, String>
        get() = images?.mapKeys { ImageKey.parseSize(it.key) } ?: emptyMap()

    // Square images take precedence; both maps are parsed up front.
    val squareImagesWithSize: Map<ImageKey, String>
        get() {
            val imagesBySize = images?.mapKeys { ImageKey.parseSize(it.key) }
            val squareImagesBySize = squareImages?.mapKeys { ImageKey.parseSize(it.key) }
            return squareImagesBySize ?: imagesBySize ?: emptyMap()
        }

    data class ImageTemplate(private val url: String) {
        /**
         * Replaces every "[width]" token, so "a/[width]/b.jpg" with 320 gives "a/320/b.jpg";
         * without the token the url is returned unchanged.
         */
        fun urlForWidth(width: Int) = url.replace("[width]", width.toString())
    }
}
