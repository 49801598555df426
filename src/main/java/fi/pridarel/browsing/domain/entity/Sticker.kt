/*
 * Holds a sticker's image URLs by size key plus a label, and derives one display URL from them;
 * the derived properties are left out when the object is parcelled.
 */
package fi.pridarel.browsing.domain.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Serializable
@Parcelize
data class Sticker(
    val images: Map<String, String> = mapOf(),
    val label: String,
    val comboImages: Map<String, String>,
) : Parcelable {

    @IgnoredOnParcel
    val comboImage: String?
        get() = comboImages["original"]

    @IgnoredOnParcel
    val stickerUrl: String
        get() {
            // With no images the label is returned in place of a URL; otherwise the first key
            // present from size1 through original wins, else an empty string.
            if (images.isEmpty()) {
                return label
            }

            return images["size1"]
                ?: images["size2"]
                ?: images["size3"]
                ?: images["size4"]
                ?: images["original"]
                ?: ""
        }
}
