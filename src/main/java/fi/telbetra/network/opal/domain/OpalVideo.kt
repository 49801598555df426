/*
 * Models a Serializable video item with nested attributes, categories and image maps. Derived
 * flags read the attributes: isClip compares media_type, isPremium combines online rights, and
 * originalName falls back through names. Image maps arrive keyed by size strings and are rekeyed
 * to ImageKey before lookups.
 */
package fi.telbetra.network.opal.domain

import image.ImageKey
import java.io.Serializable

class OpalVideo(
    val id: String,
    val type: String,
    val attributes: Attributes
) : Serializable {

    val library: String
        get() = attributes.library

    /**
     * Exact, case-sensitive match, so any other media_type value gives false.
     */
    val isClip: Boolean
        get() = attributes.media_type.equals("video_clip")

    /**
     * With an empty online_rights list the any clause fails, so the video is not premium.
     */
    val isPremium: Boolean
        // Premium: no free right is active and some paid right is upcoming or active
        get() = attributes.online_rights.none { it.isFree && it.isActive } &&
                attributes.online_rights.any { it.isPaid && (it.isUpcoming || it.isActive) }

    class Attributes(
        val categories: List<Category>,
        val created: String,
        val description: String,
        val display_name: String,
        val drm: String,
        val internal_class: Int,
        val library: String,
        val media: OpalVideoMedia,
        val media_type: String,
        val modified: String,
        val notification: String,
        val online_rights: List<OpalOnlineRights>,
        val runtime: Int,
        val episode_name_original: String?,
        val episode_display_name: String?,
        val series_display_name: String,
        val series_name_original: String?,
        val warning_symbols: List<String>
    ) : Serializable {

        /**
         * Episode original name wins, then series original name, then display_name; the chain ends
         * in the non-null display_name.
         */
        val originalName: String?
            get() = episode_name_original ?: series_name_original ?: display_name

        val isMovie: Boolean
            get() = internal_class == 6

        val isSports: Boolean
            get() = internal_class == 3
    }

    class Category(
        val name: String,
        val term_name: String
    ) : Serializable

    class OpalVideoImages(
        val main: Map<String, String>?,
        val logo: Map<String, String>?,
        val square: Map<String, String>?,
        val top_level_square: Map<String, String>?,
        val thumbnail: Map<String, String>?,
        val top_level_thumbnail: Map<String, String>?,
        val thumbnail_with_play_icon: Map<String, String>?
    ) : Serializable {

        /**
         * Null when the map is absent; if two size strings parse to equal keys, mapKeys keeps the
         * later entry.
         */
        fun mainImages(): Map<ImageKey, String>? = main?.mapKeys { ImageKey.parseSize(it.key) }

        fun squareImages(): Map<ImageKey, String>? = square?.mapKeys { ImageKey.parseSize(it.key) }

        fun thumbnailImages(): Map<ImageKey, String>? = thumbnail?.mapKeys { ImageKey.parseSize(it.key) }

        fun logoImages(): Map<ImageKey, String>? = logo?.mapKeys { ImageKey.parseSize(it.key) }

        /**
         * Looks for the thumbnail key closest to a square of the given width, so 300 targets
         * ImageKey(300, 300); null when there is no thumbnail map or findClosest returns null.
         */
        fun findThumbnailForWidth(width: Int): String? {
            val images: Map<ImageKey, String>? = thumbnailImages()
            val key: ImageKey? = ImageKey.findClosest(images?.keys, ImageKey(width, width))

            return key?.let { images?.get(it) }
        }
    }

    class OpalVideoMedia(
        val images: OpalVideoImages
    ) : Serializable
}
