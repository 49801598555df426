package app.browsing.action

/**
 * Shows the welcome (login) flow.
 */
data object Welcome : NavigationAction()
