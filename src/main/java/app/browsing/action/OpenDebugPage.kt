package app.browsing.action

/**
 * Opens the debug page with the given id.
 */
class OpenDebugPage(
    val target: String
) : NavigationAction()
