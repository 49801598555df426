package app.browsing.action

/**
 * Opens the start tab, where content is browsed.
 */
data object BrowseContentAction : NavigationAction()
