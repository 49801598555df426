/*
 * Posts the action itself to a new main-Looper Handler.
 */
package fi.pridarel.syvolix.player

import android.os.Handler
import android.os.Looper

internal val mainThreadTaskPoster: (() -> Unit) -> Unit = { action ->
    Handler(Looper.getMainLooper()).post(action)
}
