package fi.pridarel.syvolix.player

import ie.o_2
import ie.r_2

internal object BlockedToastErrorFallback : (Throwable) -> r_2<out PlaybackBlockedMessage> {

    override fun invoke(t: Throwable): r_2<out PlaybackBlockedMessage> {
        Eh.a_2.a.c(t, "Displaying playback blocked toast failed")
        // The error is logged here instead of being rethrown to the caller.
        return o_2.B()
    }
}
