/*
 * Enumerates playback, ad-break and player-control events the heartbeat analytics can report, each
 * paired with a fixed label string.
 */
package analytics.heartbeat

/**
 * eventName is the lower-case, space-separated label; some labels differ from the constant name,
 * such as TRICK_PLAY giving "trickplay adjust".
 */
enum class EventType(val eventName: String) {
    PLAY("play"),
    PLAY_BUTTON("play button"),
    PAUSE_BUTTON("pause button"),
    HEARTBEAT("heartbeat"),
    STOP("stop"),
    DRAGGED("dragged"),
    PAUSE("pause"),
    VIDEO_START("video start"),
    VIDEO_AUTOSTART("video autostart"),
    CONTENT_START("content start"),
    CONTENT_END("content end"),
    PREROLL_STARTED("preroll started"),
    PREROLL_ENDED("preroll ended"),
    MIDROLL_STARTED("midroll started"),
    MIDROLL_ENDED("midroll ended"),
    SPONSROLL_STARTED("sponsroll started"),
    SPONSROLL_ENDED("sponsroll ended"),
    POSTROLL_STARTED("postroll started"),
    POSTROLL_ENDED("postroll ended"),
    TRICK_PLAY("trickplay adjust"),
    SLEEP_TIMER_ENABLED("sleeptimer enabled"),
    PAUSE_AD_SHOWN("pause ad shown"),
    PAUSE_AD_CLOSED("pause ad closed")
}
