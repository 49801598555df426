/*
 * Adapts the consent library's SpClient callbacks to an InternalConsentClient. Errors are logged
 * and then passed on. Custom actions with the ids login and subscribe are routed to their
 * handlers. Consent and UI lifecycle events are forwarded one to one. The message-ready and
 * no-activity callbacks do nothing.
 */
package cmp.consent

import android.view.View

import logging.Log2

import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

import org.json.JSONObject

class SpClientHandler(private val internalConsentClient: InternalConsentClient) : SpClient {

    override fun onError(error: Throwable) {
        Log2.cat.e(error, "Error in cmp")
        internalConsentClient.onCmpError(error)
    }

    override fun onMessageReady(message: JSONObject) {
    }

    override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
    }

    override fun onNoIntentActivitiesFound(url: String) {
    }

    /**
     * After dispatch the action is returned unchanged for every customActionId, including
     * unmatched ones, which are only logged as warnings.
     */
    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
        when (consentAction.customActionId) {
            "login" -> internalConsentClient.onLogin()
            "subscribe" -> internalConsentClient.onSubscribe()
            else -> Log2.cat.w("CMP - customActionId ${consentAction.customActionId} not handled")
        }
        return consentAction
    }

    override fun onSpFinished(sPConsents: SPConsents) {
        internalConsentClient.applyConsents(sPConsents)
    }

    override fun onUIFinished(view: View) {
        internalConsentClient.hideUi(view)
    }

    override fun onUIReady(view: View) {
        internalConsentClient.showUi(view)
    }

    override fun onConsentReady(consent: SPConsents) {
        internalConsentClient.onConsentReady(consent)
    }
}
