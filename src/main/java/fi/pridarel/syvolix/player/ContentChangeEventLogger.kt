/*
 * Writes a debug log line whenever invoked with a content-change Unit.
 */
package fi.pridarel.syvolix.player

import timber.log.Timber

class ContentChangeEventLogger {
    suspend operator fun invoke(unit: Unit) {
        Timber.d("Events when content change")
    }
}
