/*
 * A closed set of single-instance actions that a modal can raise.
 */
package app.modal

sealed class ModalAction {
    object Dismiss : ModalAction()
    object Play : ModalAction()
    object Pause : ModalAction()
    object Close : ModalAction()
}
