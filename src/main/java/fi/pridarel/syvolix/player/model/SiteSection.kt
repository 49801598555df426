/*
 * Wraps a video player; the default builds an empty player rather than null.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class SiteSection(
    val videoPlayer: VideoPlayer = VideoPlayer()
)
