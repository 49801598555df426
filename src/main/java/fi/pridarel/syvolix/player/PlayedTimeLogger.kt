/*
 * Writes a debug log line for each played-time update, ignoring the value.
 */
package fi.pridarel.syvolix.player

import timber.log.Timber

internal class PlayedTimeLogger : suspend (Long) -> Unit {

    override suspend fun invoke(long: Long) {
        Timber.d("Content played time updated")
    }
}
