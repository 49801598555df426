package app.browsing.action

import app.browsing.component.ItemDefaults

/**
 * Sealed, so every subclass must be declared in this module and package.
 */
sealed class NavigationAction : ItemDefaults() {
    /** Goes back to the previous page. */
    data object Back : NavigationAction()
}
