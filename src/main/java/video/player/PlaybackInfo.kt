/*
 * Flattens an MCC Playback record into the fields the player uses, multiplying the end-credit
 * values by 1000 and picking one stream.
 */
package video.player

import fi.telbetra.network.mcc.v1.Playback

class PlaybackInfo(
        val geoBlockUrl: String?,
        val drmEnabled: Boolean,
        val endCreditsMs: Long,
        val endCreditsActualMs: Long,
        val breaks: List<String>,
        val durationS: Long,
        val playbackUrl: String?,
        val markAsWatchedThreshold: Long?,
        val showUpcomingThreshold: Long?,
        val token: String?
) {
    /**
     * The end-credit values are multiplied by 1000, so 90 becomes 90000, while the runtime is
     * copied unchanged. Breaks are semicolon-separated, so "10;20" gives ["10","20"].
     * selectStreamUrl runs twice, once for the URL and once for the token, and both calls pick the
     * same stream.
     */
    constructor(playback: Playback) : this(
            geoBlockUrl = playback.geoblock.url,
            drmEnabled = playback.drm.enabled,
            endCreditsMs = playback.endCredits * 1000,
            endCreditsActualMs = playback.endCreditsActual * 1000,
            breaks = playback.breaks?.split(";") ?: emptyList(),
            durationS = playback.runtime,
            playbackUrl = playback.selectStreamUrl()?.url,
            markAsWatchedThreshold = playback.markAsWatchedThreshold,
            showUpcomingThreshold = playback.showUpcomingThreshold,
            token = playback.selectStreamUrl()?.token
    )
}
