package app.browsing.action

/**
 * Asks to change the sort order of a list; DEFAULT lets the list offer its own choices.
 */
sealed class SortAction : MenuAction() {
    data object DEFAULT : SortAction()
}
