/*
 * Builds the list of URLs to request for one event from placeholders.
 */
package analytics.heartbeat

interface UrlBuilder {
    fun buildUrls(
        placeholders: Map<String, String>,
        targetMapTable: Map<String, TrackingTarget>,
    ): List<String>
}
