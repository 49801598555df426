/*
 * Sealed base for menu actions; subclasses must share this package and module.
 */
package app.browsing.action

import app.browsing.component.ItemDefaults

sealed class MenuAction : ItemDefaults()
