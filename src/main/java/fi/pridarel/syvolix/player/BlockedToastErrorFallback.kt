package fi.pridarel.syvolix.player

import io.reactivex.Observable
import io.reactivex.ObservableSource
import timber.log.Timber

internal object BlockedToastErrorFallback : (Throwable) -> ObservableSource<out PlaybackBlockedMessage> {

    override fun invoke(t: Throwable): ObservableSource<out PlaybackBlockedMessage> {
        Timber.e(t, "Displaying playback blocked toast failed")
        // The error is logged here instead of being rethrown to the caller.
        return Observable.empty()
    }
}
