/*
 * Pairs each audio content kind with a three-part event name list.
 */
package analytics

enum class ContentType(val eventName: List<String>) {
    PODCAST(listOf("podcast", "audio", "progress")),
    CLIP(listOf("clip", "audio", "progress")),
    RADIO(listOf("stream", "audio", "progress")),
}
