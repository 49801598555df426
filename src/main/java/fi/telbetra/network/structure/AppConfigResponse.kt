/*
 * Top-level config response; a missing apps key decodes to Apps().
 */
package fi.telbetra.network.structure

import kotlinx.serialization.Serializable

@Serializable
class AppConfigResponse(
    val apps: Apps = Apps()
)
