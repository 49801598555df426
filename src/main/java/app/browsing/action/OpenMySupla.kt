package app.browsing.action

/**
 * Opens the user's account page.
 */
data object OpenMySupla : NavigationAction()
