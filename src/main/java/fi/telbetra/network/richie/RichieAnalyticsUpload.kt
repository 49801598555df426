/*
 * Groups events into one batch, stamped with the time the client uploaded it.
 */
package fi.telbetra.network.richie

class RichieAnalyticsUpload(
        val clientUploadTimestamp: Long,
        val events: List<RichieAnalyticsEvent>
)
