package app.browsing.action

import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemTarget

/**
 * Opens a linked item; an episode opens within its playlist. The title is carried for analytics.
 */
class LinkedItemAction(
    override val target: ItemTarget,
    val playlist: EpisodeFilter = EpisodeFilter.NONE,
    val title: String? = null,
) : TargetAction(target) {
    val item: ItemTarget
        get() = target
}
