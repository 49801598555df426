/*
 * Display operations for a paywall: render a PaywallState, loading or error, messages with a
 * dismiss callback, and instruction text.
 */
package paywall2

interface PaywallView {
    fun setHasSubscription(hasSub: Boolean)
    fun showState(item: PaywallState)

    fun showLoading()
    fun showError()
    fun onRetry()

    fun onLoginClick()

    fun getInstructionText(instructionType: InstructionType): String
    fun dismissDialog()
    fun showMessage(messageResId: Int, onDismiss: () -> Unit)
}
