/*
 * Implements TrackerProvider by building fresh LoggerUserParams from the injected ClientConfig
 * through createLoggerUserParams on every call, with nothing cached.
 */
package fi.pridarel.syvolix.player

import analytics.heartbeat.LoggerUserParams
import analytics.params.createLoggerUserParams
import app.podcast.ClientConfig
import ads.tracking.TrackerProvider

class EnvironmentProvider(private val pridarelEnv: ClientConfig) : TrackerProvider {
    override fun provideTracker(): LoggerUserParams {
        return createLoggerUserParams(pridarelEnv)
    }
}
