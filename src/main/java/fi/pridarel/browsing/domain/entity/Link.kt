package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A link from one location to another, described by its [target] and optional [action].
 */
@Keep
@Serializable
data class Link(
    /** Raw form of the link's destination. */
    val href: String? = null,
    /** Human-readable label of the link. */
    val label: String? = null,
    /** Name of the action to be issued to [target], if any. */
    val action: String? = null,
    /** The designated target of this [Link]. */
    val target: ItemTarget,
    /** Additional parameters passed along to the target. */
    val params: Map<String, String?>? = null,
)
