/*
 * Serializable settings with no defaults, so kotlinx.serialization fails to decode unless every
 * field is present.
 */
package fi.telbetra.network.structure

import kotlinx.serialization.Serializable

/**
 * Without SerialName, the property names themselves are the keys, which is why some are
 * snake_case.
 */
@Serializable
class CmpConfig (
    val cop: Boolean,
    val privacy_manager_id: String,
    val privacy_manager_id_cop_user: String,
    val privacy_manager_id_no_cop_user: String,
    val property_app_id: Int,
    val property_app_name: String,
    val purpose1: String,
    val spad: String,
    val spam: String,
    val spcx: String,
    val spma: String,
    val spn: String,
    val sppd: String
)
