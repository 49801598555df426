/*
 * Supplies the LoggerUserParams a tracker uses, without callers knowing their source.
 */
package ads.tracking

import analytics.heartbeat.LoggerUserParams

interface TrackerProvider {
    fun provideTracker(): LoggerUserParams
}
