/*
 * Wraps the video asset, linking the site section to its ad slots.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class VideoPlayer(
    val videoAsset: VideoAsset = VideoAsset()
)
