/*
 * Menu action that carries only a title string.
 */
package app.browsing.action

class ShowTitleMenuAction(
    val title: String
) : MenuAction()
