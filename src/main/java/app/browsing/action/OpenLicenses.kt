package app.browsing.action

/**
 * Opens the open source licences.
 */
data object OpenLicenses : NavigationAction()
