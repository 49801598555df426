package app.browsing.action

/**
 * Asks for the menu of the current list, such as the sort order choices.
 */
data object ShowMenuAction : MenuAction()
