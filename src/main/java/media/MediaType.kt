package media

/**
 * The media type of an item as the backends name it (for example "audio_podcast"); the analytics
 * use it to tell live streams from recordings.
 */
enum class MediaType(val value: String) {
    AUDIO_PODCAST("audio_podcast"),
    AUDIO_WEBRADIO("audio_webradio"),
    VIDEO_LIVE("video_live"),
    UNKNOWN(""),
}
