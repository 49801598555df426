package app.browsing.action

/**
 * Opens the downloaded episodes.
 */
data object OpenDownloads : NavigationAction()
