/*
 * Logs an error raised while setting content-change events, emitting nothing to the given
 * collector.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class ContentChangeErrorLogger {
    suspend operator fun invoke(collector: FlowCollector<Unit>, error: Throwable) {
        Timber.e(error, "Failed to set events when content change")
    }
}
