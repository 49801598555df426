/*
 * Hides where a batch of string events is delivered.
 */
package ads.tracking

interface EventSink {
    fun sendEvents(
        events: List<String>,
    )
}
