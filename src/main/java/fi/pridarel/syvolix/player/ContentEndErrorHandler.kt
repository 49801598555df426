/*
 * Error handler for the end-of-content flow that logs the throwable and emits nothing to the
 * collector it receives.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class ContentEndErrorHandler : suspend (FlowCollector<() -> Unit>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<() -> Unit>, t: Throwable) {
        Timber.e(t, "End of content action failed")
    }
}
