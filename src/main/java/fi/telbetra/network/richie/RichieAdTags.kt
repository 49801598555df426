/*
 * Holds ad tag settings whose snake_case names mirror feed keys. Its one non-String property,
 * Profiles, is also Serializable.
 */
package fi.telbetra.network.richie

import java.io.Serializable

class RichieAdTags(val network_id: String,
                   val sponsored_ids: String,
                   val profiles: Profiles,
                   val server_url: String,
                   val video_asset_custom_id: String
): Serializable
