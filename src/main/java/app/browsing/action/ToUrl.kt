/*
 * Navigation action holding one URL string, compared by value.
 */
package app.browsing.action

data class ToUrl(
    val url: String
) : NavigationAction()
