/*
 * Creates the consent Preferences DataStore and exposes the consent repository binding. The store
 * lives in the "consents" file and starts empty if that file is corrupt. On first read it pulls
 * six listed keys from an older SharedPreferences file.
 */
package app.consent2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.consent.DefaultConsentRepository
import consent.ConsentRepository

object ConsentStoreFactory {

    /**
     * The migration keeps key names as they are, so these also name the entries in the new store.
     */
    private const val PREF_CONSENT_SPAD = "pref-consent-spad"
    private const val PREF_CONSENT_SPPD = "pref-consent-sppd"
    private const val PREF_CONSENT_SPCX = "pref-consent-spcx"
    private const val PREF_CONSENT_SPAM = "pref-consent-spam"
    private const val PREF_CONSENT_SPMA = "pref-consent-spma"

    private const val PREF_CONSENT_PURPOSE_1 = "pref-consent-purpose1"


    /**
     * Hands back the given instance unchanged, typed as the ConsentRepository interface.
     */
    fun provideRepository(defaultConsentRepository: DefaultConsentRepository): ConsentRepository = defaultConsentRepository

    /**
     * Every call builds a new DataStore over the same file, and DataStore throws when two are
     * active for one file.
     */
    fun createDataStore(appContext: Context): DataStore<Preferences> {
        // Migration runs before the first read, and only the listed keys move over.
        return PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() }, // start fresh if corrupted
            migrations = listOf(
                SharedPreferencesMigration(
                    produceSharedPreferences = {
                        appContext.getSharedPreferences(
                            "preferenceFlagManager.Preferences",
                            Context.MODE_PRIVATE
                        )
                    },
                    keysToMigrate = setOf(
                        PREF_CONSENT_SPAD,
                        PREF_CONSENT_SPPD,
                        PREF_CONSENT_SPCX,
                        PREF_CONSENT_SPAM,
                        PREF_CONSENT_SPMA,
                        PREF_CONSENT_PURPOSE_1
                    )
                )
            ),
            produceFile = {
                appContext.preferencesDataStoreFile(
                    "consents"
                )
            }
        )
    }

}
