/*
 * Logs the throwable with Timber and returns an empty Observable, so a failing stream completes
 * without emitting any blocked-playback message.
 */
package fi.pridarel.syvolix.player

import io.reactivex.Observable
import io.reactivex.ObservableSource
import timber.log.Timber

internal object BlockedToastErrorFallback : (Throwable) -> ObservableSource<out PlaybackBlockedMessageData> {

    override fun invoke(t: Throwable): ObservableSource<out PlaybackBlockedMessageData> {
        Timber.e(t, "Displaying playback blocked toast failed")
        return Observable.empty()
    }
}
