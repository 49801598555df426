/*
 * Describes a label built from image and text parts, plus optional text, icon, page and
 * description fields.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Label(
    val labelParts: List<Part>,
    val text: String?,
    val icon: String?,
    val pageId: String?,
    val descriptionText: String?,
    val descriptionImage: String?
) {
    /**
     * Both fields default to null, so a part may omit either one.
     */
    @Serializable
    data class Part(
        val image: String? = null,
        val text: String? = null
    )
}
