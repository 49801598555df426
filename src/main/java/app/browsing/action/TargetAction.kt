/*
 * Sealed navigation base holding an item target that subclasses may override.
 */
package app.browsing.action

import fi.pridarel.browsing.domain.entity.ItemTarget

sealed class TargetAction(open val target: ItemTarget) : NavigationAction()
