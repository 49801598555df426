/*
 * Logs a failure from the stream of speed-and-command actions and returns an empty Flowable, so
 * nothing is emitted in its place.
 */
package fi.pridarel.syvolix.player

import io.reactivex.Flowable
import org.reactivestreams.Publisher
import timber.log.Timber

internal object PlaybackSpeedFallback : (Throwable) -> Publisher<out () -> Unit> {

    override fun invoke(e: Throwable): Publisher<out () -> Unit> {
        Timber.e(e, "Failed to set playback speed and commands on ad slot state change")
        return Flowable.empty()
    }
}
