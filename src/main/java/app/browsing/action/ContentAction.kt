package app.browsing.action

/**
 * Opens the content with the given id, for example the last played list of a channel.
 */
class ContentAction(
    val id: String
) : NavigationAction()
