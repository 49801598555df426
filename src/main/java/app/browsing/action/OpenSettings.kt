package app.browsing.action

/**
 * Opens the settings.
 */
data object OpenSettings : NavigationAction()
