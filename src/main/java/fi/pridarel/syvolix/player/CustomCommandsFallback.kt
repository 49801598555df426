/*
 * Logs a failure from the custom-command buttons stream and returns an empty Flowable, so the
 * stream completes without new buttons.
 */
package fi.pridarel.syvolix.player

import androidx.media3.session.CommandButton
import io.reactivex.Flowable
import org.reactivestreams.Publisher
import timber.log.Timber

internal object CustomCommandsFallback : (Throwable) -> Publisher<out List<CommandButton>> {

    override fun invoke(t: Throwable): Publisher<out List<CommandButton>> {
        Timber.e(t, "Updating custom commands failed")
        return Flowable.empty()
    }
}
