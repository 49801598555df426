/*
 * Close callback that detaches the listener from the activity's controller, and does nothing if
 * the controller is null.
 */
package fi.pridarel.syvolix.ui

class RemovePlayerListenerAction(
    private val activity: SyvolixActivity,
    private val listener: MediaItemChangeListener,
) : Function0<Unit> {
    override fun invoke() {
        activity.controller?.removeListener(listener)
    }
}
