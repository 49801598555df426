/*
 * Serializable classes that hold a decoded token response: a Widevine license server, a DASH
 * stream URL with its license message, and errors, message and success.
 */
package fi.telbetra.network.mcc.v2

import kotlinx.serialization.Serializable

/**
 * No field has a default, so kotlinx decoding fails when any of these keys is missing.
 */
@Serializable
class MccTokenV2(val drmTypes: DrmTypes,
                 val streams: Streams,
                 val errors: List<Error>,
                 val message: String,
                 val success: Boolean) {
    @Serializable
    class DrmTypes(val widevine: Widevine) {
        @Serializable
        class Widevine(val licenseServer: String)
    }

    @Serializable
    class Streams(val dashWidevine: DashWidevine) {
        @Serializable
        class DashWidevine(val licenseServiceMessage: String, val url: String)
    }
}
