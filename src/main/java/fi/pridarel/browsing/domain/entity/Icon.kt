/*
 * Serializable icon wrapping a required string-keyed map of image strings.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Icon(
    val images: Map<String, String>,
)
