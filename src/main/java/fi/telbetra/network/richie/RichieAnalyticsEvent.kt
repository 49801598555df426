/*
 * Describes one analytics event in an upload batch, tagged with the device token and client
 * version. The platform value defaults to android.
 */
package fi.telbetra.network.richie

class RichieAnalyticsEvent(
        val eventNumber: Int,
        val name: List<String>,
        val parameters: RichieEventParameters,
        val richieDeviceToken: String,
        val timestamp: Long,
        val clientVersionNumber: String,
        val platform: String = "android"
)
