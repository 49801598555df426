/*
 * Sets up a shared allocator of 64 KiB segments and a lazily built load control that buffers 5 to
 * 10 minutes ahead, starts playback once 2.5 s is buffered (5 s after a rebuffer) and leaves the
 * byte target unset (-1).
 */
package fi.pridarel.syvolix.player

import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.DefaultLoadControl

import java.util.concurrent.TimeUnit

/**
 * The true argument makes the allocator trim its memory on reset.
 */
internal val loadControl = DefaultAllocator(
    true,
    64 * 1024
)

internal val playerConfig: DefaultLoadControl by lazy {
    DefaultLoadControl
        .Builder()
        .setAllocator(loadControl)
        .setBufferDurationsMs(
            /* minBufferMs = */ TimeUnit.MINUTES.toMillis(5).toInt(),
            /* maxBufferMs = */ TimeUnit.MINUTES.toMillis(10).toInt(),
            /* bufferForPlaybackMs = */ 2500,
            /* bufferForPlaybackAfterRebufferMs = */ TimeUnit.SECONDS.toMillis(5).toInt(),
        )
        .setTargetBufferBytes(-1)
        .setPrioritizeTimeOverSizeThresholds(false)
        .build()
}
