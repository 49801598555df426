/*
 * Holds the consent-management settings for one app, built from the first app entry of a network
 * config response. fromApiResponse copies each field of that entry's CmpConfig and fails fast with
 * an exception when the app list is empty or the config is missing. EMPTY is an all-blank default
 * that isNotEmpty compares against.
 */
package app.consent3

import fi.telbetra.network.structure.App
import fi.telbetra.network.structure.AppConfigResponse
import fi.telbetra.network.structure.CmpConfig

data class InternalCmpConfig(
    val pmId: String,
    val spn: String,
    val sppd: String,
    val spma: String,
    val spad: String,
    val spcx: String,
    val spam: String,
    val cop: Boolean,
    val purpose1: String,
    val pmIdCopSubscriber: String,
    val pmIdNoCopSubscriber: String,
    val propertyAppId: Int,
    val propertyAppName: String
) {

    /**
     * Data-class equality compares every field, so a single non-blank field or a nonzero
     * propertyAppId makes this true.
     */
    val isNotEmpty get() = this != EMPTY

    companion object {

        internal val EMPTY = InternalCmpConfig(
            pmId = "", spn = "", sppd = "", spma = "",
            spad = "", spcx = "", spam = "", cop = false, purpose1 = "",
            pmIdCopSubscriber = "", pmIdNoCopSubscriber = "", propertyAppId = 0,
            propertyAppName = ""
        )

        internal fun fromApiResponse(apiResponse: AppConfigResponse): InternalCmpConfig {
            // Only the first app is used; an empty list throws instead of falling back to EMPTY.
            val app: App = apiResponse.apps.apps.firstOrNull()
                ?: throw IllegalStateException("App list is null.")
            // A missing config throws, so callers must catch the exception to recover.
            val cmpConfig: CmpConfig = app.cmpConfig
                ?: throw IllegalStateException("CmpConfig is null.")
            return InternalCmpConfig(
                pmId = cmpConfig.privacy_manager_id,
                spn = cmpConfig.spn,
                sppd = cmpConfig.sppd,
                spma = cmpConfig.spma,
                spad = cmpConfig.spad,
                spcx = cmpConfig.spcx,
                spam = cmpConfig.spam,
                purpose1 = cmpConfig.purpose1,
                pmIdCopSubscriber = cmpConfig.privacy_manager_id_cop_user,
                pmIdNoCopSubscriber = cmpConfig.privacy_manager_id_no_cop_user,
                propertyAppId = cmpConfig.property_app_id,
                propertyAppName = cmpConfig.property_app_name,
                cop = cmpConfig.cop,
            )
        }
    }
}
