package app.browsing.action

/**
 * Opens the list page with the given page id under the given label.
 */
open class PageAction2(
    val id: String,
    val label: String
) : NavigationAction()
