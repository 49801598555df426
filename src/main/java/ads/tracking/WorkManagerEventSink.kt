/*
 * Delivers events by handing each one to WorkManager as a background job.
 */
package ads.tracking

import androidx.work.WorkManager
import fi.pridarel.media.analytics.utils.AnalyticsSenderWorker

class WorkManagerEventSink(
    private val workManager: WorkManager,
) : EventSink {
    override fun sendEvents(
        events: List<String>,
    ) = events
        .forEach {
            // Each event becomes its own work request built by the worker's factory; an empty list
            // enqueues nothing.
            workManager.enqueue(AnalyticsSenderWorker.FACTORY.create(it))
        }
}
