/*
 * Holds an optional favorite flag plus start and end as unparsed strings, all defaulting to null.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Rules(
    val isFavorite: Boolean? = null,
    val start: String? = null,
    val end: String? = null
)
