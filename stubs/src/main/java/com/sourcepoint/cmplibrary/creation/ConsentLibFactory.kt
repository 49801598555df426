// Stand-in for the Sourcepoint CMP SDK: creates the consent library. No consent service is reachable
// here, so the library shows nothing and answers as a user who has not decided: no purpose accepted,
// no TC string, and GDPR applying.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.view.View
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    UndecidedConsentLib(spConfig, spClient)

private class UndecidedConsentLib(
    private val spConfig: SpConfig,
    private val spClient: SpClient,
) : SpConsentLib {
    private var disposed = false

    private fun undecided() = SPConsents(
        gdpr = if (spConfig.campaigns.any { it.campaignType == CampaignType.GDPR }) {
            SPGDPRConsent(GDPRConsent(tcData = mapOf("IABTCF_gdprApplies" to "1")))
        } else {
            null
        },
    )

    /** No message is shown; the consents of a user who has not decided are reported at once. */
    override fun loadMessage(authId: String?) {
        if (disposed) return
        val consents = undecided()
        spClient.onConsentReady(consents)
        spClient.onSpFinished(consents)
    }

    /** No privacy manager is shown; it closes at once with nothing changed. */
    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType, useGroupPmIfAvailable: Boolean) {
        loadMessage(null)
    }

    override fun showView(view: View) = Unit

    override fun removeView(view: View) = Unit

    override fun dispose() {
        disposed = true
    }
}
