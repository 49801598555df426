/*
 * Stores the user's consent flags and IAB consent string in a Preferences DataStore and reads them
 * back as ConsentData. setConsents writes every field in one edit. Reads pass each DataStore
 * snapshot through ConsentFlow and ConsentFlowCollector, which fill in defaults for missing keys.
 * getConsents keeps only the first snapshot.
 */
package app.consent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import consent.ConsentData
import consent.ConsentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import logging.Log2 as Logger

class DefaultConsentRepository(private val datastore: DataStore<Preferences>) : ConsentRepository {
  /**
   * These key names are the identifiers on disk, so renaming one leaves earlier stored values
   * unread.
   */
  private val spAdConsent = booleanPreferencesKey("pref-consent-spad")
  private val spPdConsent = booleanPreferencesKey("pref-consent-sppd")
  private val spCxConsent = booleanPreferencesKey("pref-consent-spcx")
  private val spAmConsent = booleanPreferencesKey("pref-consent-spam")
  private val spMaConsent = booleanPreferencesKey("pref-consent-spma")
  private val purpose1Consent = booleanPreferencesKey("pref-consent-purpose1")
  private val gdprApplies = booleanPreferencesKey("gdprAppliesUser")
  private val iabConsentString = stringPreferencesKey("iabConsentString")


  override suspend fun getConsents(): ConsentData {
    // Without a stored value, nothing is consented and GDPR is assumed to apply
    val consents = datastore.data.consentFlow.first()
      ?: ConsentData(false, false, false, false, false, false, true, "")
    Logger.log("Got consents: $consents")
    return consents
  }

  suspend fun setConsents(consents: ConsentData) {
    Logger.log("Setting consents: $consents")
    // All eight writes happen inside one edit transaction, so a reader never sees a mix of old and
    // new flags.
    datastore.edit { preferences ->
      preferences[spAdConsent] = consents.spAdConsent
      preferences[spPdConsent] = consents.spPdConsent
      preferences[spCxConsent] = consents.spCxConsent
      preferences[spAmConsent] = consents.spAmConsent
      preferences[spMaConsent] = consents.spMaConsent
      preferences[purpose1Consent] = consents.purpose1Consent
      preferences[gdprApplies] = consents.gdprApplies
      preferences[iabConsentString] = consents.iabConsentString

    }
  }

  /**
   * Each access builds a new ConsentFlow around the receiver; nothing is cached between calls.
   */
  private val Flow<Preferences>.consentFlow: Flow<ConsentData?>
    get() = ConsentFlow(this)


  /**
   * Acts as a map over upstream, turning each emitted Preferences into exactly one ConsentData; it
   * is inner so the collector can reach the repository's keys.
   */
  private inner class ConsentFlow(private val upstream: Flow<Preferences>) : Flow<ConsentData?> {
    override suspend fun collect(collector: FlowCollector<ConsentData?>) {
      upstream.collect(ConsentFlowCollector(collector))
    }
  }

  private inner class ConsentFlowCollector(private val collector: FlowCollector<ConsentData?>) :
    FlowCollector<Preferences> {
    /**
     * Missing keys fall back to false for the flags, true for gdprApplies and an empty string; a
     * snapshot holding only spAdConsent=true yields that flag true, the other flags false and
     * gdprApplies true.
     */
    override suspend fun emit(value: Preferences) {
      collector.emit(
        ConsentData(
          spAdConsent = value[spAdConsent] ?: false,
          spPdConsent = value[spPdConsent] ?: false,
          spAmConsent = value[spAmConsent] ?: false,
          spMaConsent = value[spMaConsent] ?: false,
          spCxConsent = value[spCxConsent] ?: false,
          purpose1Consent = value[purpose1Consent] ?: false,
          gdprApplies = value[gdprApplies] ?: true,
          iabConsentString = value[iabConsentString] ?: "",
        )
      )
    }
  }
}
