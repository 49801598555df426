/*
 * Serializable button with a required icon and primary flag; link and rules are optional.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Button(
    val link: Link? = null,
    val icon: String,
    val primary: Boolean,
    val rules: Rules? = null,
)
