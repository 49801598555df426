/*
 * The top-level body for sendRichieAnalytics, which pairs a default schema identifier with the
 * upload batch.
 */
package fi.telbetra.network.richie

class RichieAnalyticsPayload (
        val racSchema: String = "exampleapp:richie-batch:2020",
        val analyticsUpload: RichieAnalyticsUpload
)
