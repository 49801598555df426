/*
 * Pairs display text with an ItemTarget, both required and non-null.
 */
package app.browsing.component

import fi.pridarel.browsing.domain.entity.ItemTarget

data class MoreLink(
    val label: String,
    val target: ItemTarget
)
