package app.browsing.action

/**
 * Opens the open source licences page.
 */
data object OpenOssAction : NavigationAction()
