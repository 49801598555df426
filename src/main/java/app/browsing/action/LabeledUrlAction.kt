/*
 * Navigation action holding a label, a URL string and an optional parameter map.
 */
package app.browsing.action

class LabeledUrlAction(
    val label: String,
    val url: String,
    val params: Map<String, String>?
) : NavigationAction()
