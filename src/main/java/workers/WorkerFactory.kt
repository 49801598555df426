package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import fi.pridarel.media.analytics.utils.AnalyticsSenderWorker
import kotlinx.coroutines.CoroutineDispatcher
import syvolix.analytics.AnalyticsRepository
import javax.inject.Inject

/**
 * The application's worker factory: builds the AnalyticsSenderWorker with the analytics
 * repository and the IO dispatcher. Any other worker is left to WorkManager's default factory.
 */
class WorkerFactory @Inject constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : androidx.work.WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? =
        when (workerClassName) {
            AnalyticsSenderWorker::class.java.name ->
                AnalyticsSenderWorker(appContext, workerParameters, analyticsRepository, ioDispatcher)
            else -> null
        }
}
