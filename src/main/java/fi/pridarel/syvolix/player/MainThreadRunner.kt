/*
 * Runs the given action later on the main thread by posting it to a new Handler on the main
 * looper.
 */
package fi.pridarel.syvolix.player

import android.os.Handler
import android.os.Looper

internal object MainThreadRunner : (() -> Unit) -> Unit {

    override fun invoke(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
