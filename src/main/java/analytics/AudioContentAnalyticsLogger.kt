/*
 * Plugs into the media3 player's analytics callbacks and, at start-up, makes sure a device token
 * exists before pushing queued analytics. initAndSubscribe runs the token check on the io
 * scheduler. Only when that check reports a token that was already present does it force a flush
 * of both the Richie and RAC loggers. flushEvents refuses to send anything while the repository's
 * device token is blank.
 */
package analytics

import kotlinx.coroutines.rx2.rxSingle
import fi.pridarel.syvolix.player.RichieRepository
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import io.reactivex.Single
import androidx.media3.exoplayer.analytics.AnalyticsListener
import timber.log.Timber

class AudioContentAnalyticsLogger(
    private val richieRepository: RichieRepository,
    val richieAnalyticsLogger: RichieAnalyticsLogger,
    private val racAnalyticsLogger: RacAnalyticsLogger,
) : AnalyticsListener {

    companion object

    private fun initDeviceToken(): Single<Boolean> {
        return rxSingle {
            richieAnalyticsLogger.initNewDeviceToken()
        }
    }

    /**
     * The forced flag is passed unchanged to both loggers; a blank token skips both of them, not
     * just one.
     */
    private fun flushEvents(forced: Boolean) {
        if (richieRepository.deviceToken.isBlank()) {
            Timber.e("Failed to flush events without a valid device token. Maybe this works the next time the app starts.")
        } else {
            richieAnalyticsLogger.flushEvents(forced)
            racAnalyticsLogger.flush(forced)
        }
    }

    fun initAndSubscribe(): io.reactivex.disposables.Disposable {
        return initDeviceToken()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe( {
                // True means a token was already stored; false means one was only just requested,
                // so this run flushes nothing.
                if (it) {
                    flushEvents(true)
                }
            }, { error: Throwable ->
                Timber.e(error, "failed to init device token?")
            })
    }
}
