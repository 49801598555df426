package actions

import app.browsing.component.ItemDefaults
import fi.pridarel.browsing.domain.entity.ItemTarget

/**
 * Opens the page of [target] (a series or an episode) from the player.
 */
class OpenContentAction(
    val target: ItemTarget
) : ItemDefaults()
