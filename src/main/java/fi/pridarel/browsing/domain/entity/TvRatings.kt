/*
 * Serializable age limit together with its content warning strings.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TvRatings(
    val warnings: List<String>,
    val agelimit: Int,
)
