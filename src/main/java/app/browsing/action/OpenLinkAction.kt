/*
 * Navigation action holding a target, label and optional params, also buildable from a Link.
 */
package app.browsing.action

import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.Link

class OpenLinkAction(
    val target: ItemTarget,
    val label: String,
    val params: Map<String, String?>?
) : NavigationAction(){
    /**
     * A null Link label becomes an empty string.
     */
    constructor(link: Link) : this(
        target = link.target,
        label = link.label ?: "",
        params = link.params
    )
}
