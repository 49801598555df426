/*
 * Reacts to consent states paired with their client. Hide and show states remove or show their
 * view on the client, a dismissed state starts the auth activity, and a privacy-manager load
 * request loads it with its config. Any other state is logged as a warning.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import app.consent3.ConsentClient
import app.consent3.ConsentState
import app.consent3.DismissedState
import app.consent3.HideUi
import app.consent3.ShowUi
import app.consent3.ConsentAction2.LoadPM as LoadPm
import kotlinx.coroutines.flow.FlowCollector

internal class UiEventCollector(private val activity: SyvolixActivity) :
    FlowCollector<Pair<ConsentClient, ConsentState>> {
    override suspend fun emit(value: Pair<ConsentClient, ConsentState>) {
        // Checks run in order, so a state matching several types takes the first matching branch.
        if (value.second is HideUi) {
            Timber.d("CMP - is ClientEvent.HideUI")
            value.first.removeView((value.second as HideUi).view)
        } else if (value.second is ShowUi) {
            Timber.d("CMP - is ClientEvent.ShowUI")
            value.first.showView((value.second as ShowUi).view)
        } else if (value.second is DismissedState) {
            Timber.d("CMP - is ClientEvent.Login")
            AuthActivity.start(activity)
        } else if (value.second is LoadPm) {
            Timber.d("CMP - is UserEvent.LoadPM")
            value.first.loadPrivacyManager((value.second as LoadPm).cmpConfig, false)
        } else {
            Timber.w(
                "CMP - event not handled. %s", value.second.toString()
            )
        }
    }
}
