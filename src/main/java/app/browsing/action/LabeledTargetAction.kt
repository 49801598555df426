/*
 * Target action adding a label string to the target it overrides and passes up.
 */
package app.browsing.action

import fi.pridarel.browsing.domain.entity.ItemTarget

class LabeledTargetAction(
    val label: String,
    override val target: ItemTarget) : TargetAction(target)
