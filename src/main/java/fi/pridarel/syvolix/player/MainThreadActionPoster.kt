/*
 * Posts a lambda that runs the given action to a new main-Looper Handler.
 */
package fi.pridarel.syvolix.player

import android.os.Handler
import android.os.Looper

internal val mainThreadActionPoster: (() -> Unit) -> Unit = { action: () -> Unit ->
    Handler(Looper.getMainLooper()).post {
        action()
    }
}
