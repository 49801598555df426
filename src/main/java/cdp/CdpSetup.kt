/*
 * Sets up the Adobe Mobile SDK with the Identity, Edge and Consent extensions, then sends page
 * events and consent updates only when the config is ad-free and every consent flag checked by
 * hasConsent is granted. Shared state lives in the companion object. consentInfo is set from
 * outside and read when a page event is built. experienceCloudIdReady flips once Identity returns
 * the Experience Cloud ID. Segment ids from Edge responses are written to envOptions.clientId.
 * updateConsents clears clientId when the gate fails. initialize registers the extensions that the
 * companion's Edge, Identity and Consent calls use.
 */
package cdp

import android.app.Application
import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.Edge
import com.adobe.marketing.mobile.EdgeEventHandle
import com.adobe.marketing.mobile.ExperienceEvent
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.edge.consent.Consent
import com.adobe.marketing.mobile.edge.identity.AuthenticatedState
import com.adobe.marketing.mobile.edge.identity.Identity
import com.adobe.marketing.mobile.edge.identity.IdentityItem
import com.adobe.marketing.mobile.edge.identity.IdentityMap
import app.podcast.ClientConfig
import consent.ConsentData
import json.JsonSerializer
import logging.Log2

class CdpSetup(private val pridarelEnv: ClientConfig) {

    companion object {
        /**
         * Starts false and is set only by onExperienceCloudId, which runs from an asynchronous
         * Identity callback; no shown code resets it.
         */
        private var experienceCloudIdReady: Boolean = false
        /**
         * When null, the page event sends an empty consent string and gdprApplies defaults to
         * true.
         */
        private var consentInfo: ConsentData? = null

        fun setConsentInfo(consent: ConsentData?) {
            consentInfo = consent
        }

        fun getConsentInfo() = consentInfo

        fun isExperienceCloudIdReady() = experienceCloudIdReady

        fun sendPageEvent(pridarelEnv: ClientConfig) {
            // Both gates must hold, otherwise no event is sent and clientId is left untouched.
            if (pridarelEnv.isAdFree() && hasConsent(pridarelEnv)) {
                val application: Map<String, String> = linkedMapOf(
                    "name" to if (!pridarelEnv.isSyvolix()) "alpha-android" else "beta-android",
                    "version" to pridarelEnv.envOptions.getVersionName()
                )

                val page: Map<String, Any> = linkedMapOf(
                    "siteID" to if (!pridarelEnv.isSyvolix()) "alpha-fi" else "beta-fi",
                    "loggedIn" to pridarelEnv.account.isLoggedIn
                )

                val consentStrings = listOf(
                    mapOf(
                        "consentStandard" to "IAB TCF",
                        "consentStandardVersion" to "2.0",
                        "consentStringValue" to (consentInfo?.getConsentString() ?: ""),
                        "gdprApplies" to (consentInfo?.gdprApplies ?: true),
                        "containsPersonalData" to false
                    )
                )

                // Keys are added only for non-empty values, so a missing token omits saID rather
                // than sending an empty one.
                val identities: Map<String, String> = linkedMapOf<String, String>().apply {
                    if (pridarelEnv.envOptions.getDeviceTokenKey().isNotEmpty()) {
                        this["saID"] = pridarelEnv.envOptions.getDeviceTokenKey()
                    }
                    if (pridarelEnv.envOptions.language.isNotEmpty()) {
                        this["GAID"] = pridarelEnv.envOptions.language
                    }
                }

                val basePayload = mapOf(
                    "application" to application,
                    "consentStrings" to consentStrings,
                    "placeContext" to mapOf(
                        "geo" to mapOf(
                            "_schema" to linkedMapOf(
                                "latitude" to 0.0,
                                "longitude" to 0.0
                            )
                        )
                    ),
                    "_sanoma" to linkedMapOf(
                        "page" to page,
                        "identities" to identities
                    )
                )

                val pageObjectBuilder = ExperienceEvent.Builder().setXdmSchema(basePayload)
                // Edge hands the response handles to the lambda, and storeSegments replaces
                // clientId with the segment ids they contain.
                Edge.sendEvent(pageObjectBuilder.build()) { list -> storeSegments(pridarelEnv, list) }
            }
        }

        private fun updateSaId(pridarelEnv: ClientConfig) {
            // A blank token becomes null, so the callback below removes every stored saID item and
            // no new one is added.
            val saID: String? = pridarelEnv.envOptions.getDeviceTokenKey().takeIf { it.isNotBlank() }

            // Remove old SaIds from Identity.identities
            Identity.getIdentities(RemoveOldSaIdCallback(saID))

            saID?.let {
                // Add Current SaID to Identity.identities
                val identities = IdentityMap()
                // Registered as authenticated and primary under the saID namespace.
                identities.addItem(IdentityItem(it, AuthenticatedState.AUTHENTICATED, true), "saID")
                Identity.updateIdentities(identities)
            }
        }

        /**
         * Keeps only the item whose id equals saId; every other item in the saID namespace is
         * removed.
         */
        class RemoveOldSaIdCallback(private val saId: String?) :
            AdobeCallbackWithError<IdentityMap> {
            override fun fail(e: AdobeError?) {
                Log2.error("Error getting identities. Could not remove old saID values. ${e?.errorName}")
            }

            override fun call(identities: IdentityMap?) {
                // A null map or an empty namespace removes nothing.
                identities?.getIdentityItemsForNamespace("saID")?.forEach { identity ->
                    if (identity.id != saId) {
                        Log2.debug("Removing $identity from Identity.identities")
                        Identity.removeIdentity(identity, "saID")
                    }
                }
            }
        }

        /**
         * The callback receives true after the consent update is handed to Consent, and false when
         * the gate fails.
         */
        fun updateConsents(pridarelEnv: ClientConfig, callback: (Boolean) -> Unit) {
            if (pridarelEnv.isAdFree() && hasConsent(pridarelEnv)) {
                updateSaId(pridarelEnv)
                // collect is always "y". Because hasConsent already required all five flags used
                // here, each val comes out as "y".
                val consentData = mapOf(
                    "consents" to linkedMapOf(
                        "collect" to mapOf("val" to "y"),
                        "_sanoma" to linkedMapOf(
                            "spma" to mapOf("val" to flagString(pridarelEnv.envOptions.isThirdPartyAllowed())),
                            "spad" to mapOf("val" to flagString(pridarelEnv.envOptions.isAnalyticsAllowed())),
                            "spcx" to mapOf("val" to flagString(pridarelEnv.envOptions.isPersonalizationAllowed())),
                            "sppd" to mapOf("val" to flagString(pridarelEnv.envOptions.isDataSaleAllowed())),
                            "spam" to mapOf("val" to flagString(pridarelEnv.envOptions.isMarketingAllowed()))
                        )
                    )
                )

                Consent.update(consentData)
                callback(true)
            } else {
                // Clears the stored segment ids so that none remain once consent is no longer
                // given.
                pridarelEnv.envOptions.clientId = ""
                callback(false)
            }
        }

        private fun storeSegments(
            pridarelEnv: ClientConfig,
            eventHandles: List<EdgeEventHandle>
        ) {
            // Overwrites any earlier value; handles with no segments give "".
            pridarelEnv.envOptions.clientId = eventHandles.formatHandles()
        }

        private fun logRegisteredExtensions(o: Any?) {
            Log2.debug("registered extensions ${JsonSerializer().toJson(o)}")
        }

        /**
         * Stores the returned ID as the ad id value and marks it ready for
         * isExperienceCloudIdReady callers.
         */
        private fun onExperienceCloudId(cdp: CdpSetup, s: String) {
            Log2.debug("got ExperienceCloudId")
            cdp.pridarelEnv.envOptions.setAdIdValue(s)
            experienceCloudIdReady = true
        }
    }

    fun initialize(app: Application) {
        // Any exception is logged and swallowed, so setup can stop partway with the later steps
        // never run.
        try {
            MobileCore.setApplication(app)

            val extensions = listOf(
                Identity.EXTENSION,
                Edge.EXTENSION,
                Consent.EXTENSION
            )
            // The registration result is only logged, serialized as JSON.
            MobileCore.registerExtensions(extensions) { logRegisteredExtensions(it) }
            MobileCore.setLogLevel(LoggingMode.VERBOSE)
            MobileCore.configureWithAppID(
                if (!pridarelEnv.isSyvolix())
                    "YOUR_ADOBE_LAUNCH_APP_ID_SECONDARY"
                else
                    "YOUR_ADOBE_LAUNCH_APP_ID_PRIMARY"
            )

            // Clears the ad id before the asynchronous ID request, so it reads "" until
            // onExperienceCloudId runs.
            pridarelEnv.envOptions.setAdIdValue("")

            // this is passed so that the companion callback can reach this instance's pridarelEnv.
            Identity.getExperienceCloudId { s -> onExperienceCloudId(this, s) }
        } catch (e: Exception) {
            Log2.error(e, "setting up CDP failed")
        }
    }
}
