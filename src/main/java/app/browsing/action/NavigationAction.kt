package app.browsing.action

import app.browsing.component.ItemDefaults

/**
 * Sealed, so every subclass must be declared in this module and package.
 */
sealed class NavigationAction : ItemDefaults()
