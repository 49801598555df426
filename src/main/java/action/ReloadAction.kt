package action

import app.browsing.component.ItemDefaults

/**
 * Asks the page to load its content again.
 */
data object ReloadAction : ItemDefaults()
