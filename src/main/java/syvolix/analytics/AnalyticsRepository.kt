/*
 * Wraps AnalyticsApi: fetches the logger specification text and parses it into a TrackingConfig
 * using the ini schema and client app, and forwards URLs for sending.
 */
package syvolix.analytics

import analytics.AnalyticsApi
import analytics.heartbeat.ClientApp
import analytics.heartbeat.LoggerSchema
import analytics.heartbeat.TrackingConfig

class AnalyticsRepository(
    private val loggerIniClient: ClientApp,
    private val analyticsApi: AnalyticsApi,
) {

    suspend fun getLoggerSpecification(): TrackingConfig {
        val spec = analyticsApi.fetchLoggerSpecification()
        // Parse errors from TrackingConfig.parse reach the caller.
        return TrackingConfig.parse(
            spec.string(),
            LoggerSchema.LoggerIniSchema,
            loggerIniClient,
        )
    }

    suspend fun sendUrl(url: String) {
        analyticsApi.send(url)
    }
}
