/*
 * Logs a failure to set speed, position and commands at item start and swaps in an empty Flowable.
 */
package fi.pridarel.syvolix.player

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import timber.log.Timber

internal val speedSetFailureHandler: (Throwable) -> Publisher<out () -> Unit> = { error ->
    Timber.e(error, "Failed to set speed, position and commands on item playback start")
    Flowable.empty()
}
