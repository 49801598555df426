package fi.pridarel.syvolix.player

import ie.f_2
import zh.a_2

internal object PlaybackSpeedFallback : (Throwable) -> a_2<out () -> Unit> {

    override fun invoke(e: Throwable): a_2<out () -> Unit> {
        Eh.a_2.a.c(e, "Failed to set playback speed and commands on ad slot state change")
        // The error is logged here instead of being rethrown to the caller.
        return f_2.m()
    }
}
