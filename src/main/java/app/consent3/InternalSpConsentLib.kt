/*
 * Adapts the Sourcepoint SpConsentLib to ConsentClient by forwarding each call directly to the
 * wrapped instance. As a data class, two adapters are equal when they wrap equal library
 * instances.
 */
package app.consent3

import android.view.View
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab

internal data class InternalSpConsentLib(private val spConsentLib: SpConsentLib) : ConsentClient {
    // isCopUser is not used; the GDPR privacy manager is always opened with the config's pmId
    override fun loadPrivacyManager(cmpConfig: InternalCmpConfig, isCopUser: Boolean) {
        // Opens the default tab of the GDPR privacy manager using only cmpConfig.pmId.
        spConsentLib.loadPrivacyManager(
            cmpConfig.pmId,
            PMTab.DEFAULT,
            CampaignType.GDPR,
            true
        )
    }

    override fun dispose() {
        spConsentLib.dispose()
    }

    /**
     * A null authId is passed through unchanged.
     */
    override fun loadMessage(authId: String?) {
        spConsentLib.loadMessage(authId)
    }

    override fun removeView(view: View) {
        spConsentLib.removeView(view)
    }

    override fun showView(view: View) {
        spConsentLib.showView(view)
    }
}
