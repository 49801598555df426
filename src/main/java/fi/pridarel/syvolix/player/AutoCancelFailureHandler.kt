/*
 * Logs an auto-cancel stream error with Timber and swaps in an empty Flowable, so no cancel action
 * is emitted.
 */
package fi.pridarel.syvolix.player

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import timber.log.Timber

internal val autoCancelFailureHandler: (Throwable) -> Publisher<out () -> Unit> = { e ->
    Timber.e(e, "playbackAutoCancelDuringTimeout failed")
    Flowable.empty()
}
