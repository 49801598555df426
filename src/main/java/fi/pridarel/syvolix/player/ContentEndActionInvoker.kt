/*
 * Logs at verbose level, then runs the given end-of-content action in the calling coroutine.
 */
package fi.pridarel.syvolix.player

import timber.log.Timber

internal class ContentEndActionInvoker : suspend (() -> Unit) -> Unit {

    override suspend fun invoke(invoke: () -> Unit) {
        Timber.v("Invoke end of content action")
        invoke()
    }
}
