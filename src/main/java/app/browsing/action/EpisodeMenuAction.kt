/*
 * Menu action exposing only the content id; name and confirmation flag stay private.
 */
package app.browsing.action

class EpisodeMenuAction(
    private val episodeName: String,
    val contentId: String,
    private val showConfirmation: Boolean
) : MenuAction()
