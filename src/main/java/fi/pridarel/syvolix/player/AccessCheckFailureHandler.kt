/*
 * Logs an access-check stream error with Timber and swaps in an empty Flowable, so no PlayerState
 * is emitted.
 */
package fi.pridarel.syvolix.player

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import timber.log.Timber

internal val accessCheckFailureHandler: (Throwable) -> Publisher<out PlayerState> = { e ->
    Timber.e(e, "intervalled access checks failed")
    Flowable.empty()
}
