/*
 * Wraps a size-keyed URL map as a Glide model. getUrlForSize chooses the URL fetched for a target
 * size. equals and hashCode compare the maps, so two models built from equal maps count as the
 * same request, and isEquivalentTo delegates to equals.
 */
package imagemap

import image.ImageKey
import com.bumptech.glide.load.model.Model

class ImageMapModel(private val urls: Map<ImageKey, String>?) : Model {

    /**
     * Null matches only null. The size check is a shortcut before the full map equality, which
     * compares every key and value.
     */
    private fun urlsEqual(other: Map<ImageKey, String>?): Boolean {
        return if (urls == null && other == null) {
            true
        } else if (urls == null && other != null) {
            false
        } else if (urls != null && other == null) {
            false
        } else if (urls!!.size != other!!.size) {
            false
        } else if (urls == other) {
            true
        } else {
            false
        }
    }

    override fun isEquivalentTo(other: Any?): Boolean {
        return this == other
    }

    fun getUrlForSize(width: Int, height: Int): String {
        if (urls == null) {
            return ""
        }

        /* Constrain to maximum size */
        val constrainedWidth: Int
        val constrainedHeight: Int
        // If either dimension exceeds 1080, both are clamped to 1080. For example, 2000x500
        // becomes 1080x1080, while 800x600 passes through unchanged.
        if (width > 1080 || height > 1080) {
            constrainedWidth = 1080
            constrainedHeight = 1080
        } else {
            constrainedWidth = width
            constrainedHeight = height
        }

        /* Find the image key closest to the constrained size */
        val best = ImageKey.closest(urls.keys, ImageKey(constrainedWidth, constrainedHeight)) ?: return ""
        return urls[best] ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // When other is null, other?.javaClass is null, so the comparison gives false.
        return if (javaClass != other?.javaClass) {
            false
        } else urlsEqual((other as? ImageMapModel)?.urls)
    }

    override fun hashCode(): Int {
        // Summing the per-entry hashes makes the result independent of iteration order, which
        // keeps it consistent with map equality. A null map hashes to 0.
        return urls?.map { it.key.hashCode() + it.value.hashCode() }?.sum() ?: 0
    }

}
