package app.seek

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.ForwardingTimeline
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource

/**
 * Plays [mediaSource] from [startPositionUs], its window's default position; nothing is cut off,
 * so positions and the duration stay the source's own. A null start plays it from the beginning.
 */
@Suppress("FunctionName")
fun ClippingMediaSource(mediaSource: MediaSource, startPositionUs: Long?): MediaSource =
    object : WrappingMediaSource(mediaSource) {
        override fun onChildSourceInfoRefreshed(newTimeline: Timeline) {
            refreshSourceInfo(object : ForwardingTimeline(newTimeline) {
                override fun getWindow(windowIndex: Int, window: Timeline.Window, defaultPositionProjectionUs: Long) =
                    super.getWindow(windowIndex, window, defaultPositionProjectionUs)
                        .apply { defaultPositionUs = startPositionUs ?: defaultPositionUs }
            })
        }
    }
