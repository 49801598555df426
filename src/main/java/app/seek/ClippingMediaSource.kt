package app.seek

import androidx.media3.common.C
import androidx.media3.exoplayer.source.MediaSource

/**
 * Plays [mediaSource] from [startPositionUs] to its end; a null start plays it from the beginning.
 */
@Suppress("FunctionName")
fun ClippingMediaSource(mediaSource: MediaSource, startPositionUs: Long?): MediaSource =
    androidx.media3.exoplayer.source.ClippingMediaSource(mediaSource, startPositionUs ?: 0L, C.TIME_END_OF_SOURCE)
