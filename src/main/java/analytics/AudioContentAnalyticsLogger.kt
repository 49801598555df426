package analytics

import Lg.g_2
import fi.pridarel.syvolix.player.RichieRepository
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import ie.u_2
import t2.b_2

class AudioContentAnalyticsLogger(
    private val richieRepository: RichieRepository,
    val richieAnalyticsLogger: RichieAnalyticsLogger,
    private val racAnalyticsLogger: RacAnalyticsLogger,
) : b_2 {

    companion object

    private fun initDeviceToken(): u_2<Boolean> {
        return g_2.c {
            richieAnalyticsLogger.initNewDeviceToken()
        }
    }

    private fun flushEvents(forced: Boolean) {
        // A blank token skips both loggers, and stored events are kept for a later flush.
        if (richieRepository.deviceToken.isBlank()) {
            Eh.a_2.a.b("Failed to flush events without a valid device token. Maybe this works the next time the app starts.")
        } else {
            richieAnalyticsLogger.flushEvents(forced)
            racAnalyticsLogger.flush(forced)
        }
    }

    fun initAndSubscribe(): le.b_2 {
        return initDeviceToken()
            .u(Ie.a_2.b())
            .o(Ie.a_2.b())
            .s( {
                // Flushes only when a token already existed. Creating one clears the stored
                // events, so false skips the flush.
                if (it) {
                    flushEvents(true)
                }
            }, { error: Throwable ->
                Eh.a_2.a.c(error, "failed to init device token?")
            })
    }
}
