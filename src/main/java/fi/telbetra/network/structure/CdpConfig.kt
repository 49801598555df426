/*
 * Serializable flag that stays false when the input omits isEnabled.
 */
package fi.telbetra.network.structure

import kotlinx.serialization.Serializable

@Serializable
class CdpConfig (
    val isEnabled: Boolean = false
)
