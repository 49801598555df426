/*
 * Pairs a sport title with an image URL for serialization.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SportIcon(
    val title: String,
    val imageUrl: String
)
