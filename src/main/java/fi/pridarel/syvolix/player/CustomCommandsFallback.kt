package fi.pridarel.syvolix.player

import androidx.media3.session.b_2
import ie.f_2
import zh.a_2

internal object CustomCommandsFallback : (Throwable) -> a_2<out List<b_2>> {

    override fun invoke(t: Throwable): a_2<out List<b_2>> {
        Eh.a_2.a.c(t, "Updating custom commands failed")
        // The failure is logged and not passed on to the caller.
        return f_2.m()
    }
}
