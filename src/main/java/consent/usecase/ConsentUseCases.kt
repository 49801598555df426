/*
 * Turns Sourcepoint GDPR consents into the app's ConsentData and pushes it into the environment
 * options, the consent repository and the analytics, reporting and CDP setups. The CMP config,
 * which supplies the category ids matched against accepted categories, is fetched once and cached
 * in configState, and setConsents reads it before building the data.
 */
package consent.usecase

import android.content.Context
import app.analytics.FirebaseTracker
import consent.ConsentData
import app.consent.DefaultConsentRepository
import app.consent3.InternalCmpConfig
import app.crashlytics2.CrashlyticsManager
import app.flowutils.suspendRunCatching
import app.podcast.ClientConfig
import app.structure.StructureApiRepository
import app.userreport.UserReportManager
import cdp.CdpSetup
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class ConsentUseCases(
    private val consentRepository: DefaultConsentRepository,
    private val structureApiRepository: StructureApiRepository,
    private val context: Context,
    private val pridarelEnv: ClientConfig
) {
    private val configState = MutableStateFlow(InternalCmpConfig.EMPTY)

    /**
     * Returns the cached config when it is non-empty and otherwise fetches it, caching it only on
     * success. A failed fetch is logged and yields EMPTY, which is not stored, so the next call
     * fetches again.
     */
    suspend fun getCmpConfig(): InternalCmpConfig {
        val value = configState.value
        if (value.isNotEmpty) {
            return value
        } else {
            val result = suspendRunCatching { InternalCmpConfig.fromApiResponse(structureApiRepository.getConfig()) }
            result.onSuccess { configState.emit(it) }
            result.onFailure { Timber.e(it, "Error getting cmp config") }
            return result.getOrElse { InternalCmpConfig.EMPTY }
        }
    }

    suspend fun setConsents(spConsents: SPConsents) {
        // Without GDPR data or a GDPR consent, nothing is updated.
        val gdpr = spConsents.gdpr ?: return
        val consent = gdpr.consent ?: return
        // A missing or non-string gdprApplies value counts as "1", so GDPR is treated as applying,
        // and a missing TC string becomes an empty string.
        val gdprApplies = consent.tcData["IABTCF_gdprApplies"] as? String ?: "1"
        val tcString = consent.tcData["IABTCF_TCString"] as? String ?: ""
        val cfg = getCmpConfig()

        // Each flag is true only when acceptedCategories contains the id that the config gives for
        // it.
        val data = ConsentData(
            spPdConsent = consent.acceptedCategories.contains(cfg.sppd),
            purpose1Consent = consent.acceptedCategories.contains(cfg.purpose1),
            spAmConsent = consent.acceptedCategories.contains(cfg.spam),
            spMaConsent = consent.acceptedCategories.contains(cfg.spma),
            spCxConsent = consent.acceptedCategories.contains(cfg.spcx),
            spAdConsent = consent.acceptedCategories.contains(cfg.spad),
            gdprApplies = gdprApplies == "1",
            iabConsentString = tcString
        )
        // The environment options are set before the calls below receive pridarelEnv.
        pridarelEnv.envOptions.consentData = data
        if (data.gdprApplies) pridarelEnv.envOptions.enableGdpr() else pridarelEnv.envOptions.disableGdpr()
        consentRepository.setConsents(data)
        FirebaseTracker.init(context, pridarelEnv)
        FirebaseTracker.setConsentProperties(data)
        UserReportManager.applyConsents(data)
        CrashlyticsManager.init(pridarelEnv)
        CdpSetup.setConsentInfo(data)
        // The page event is sent only when the update callback reports true.
        CdpSetup.updateConsents(pridarelEnv) { if (it) CdpSetup.sendPageEvent(pridarelEnv) }
    }
}
