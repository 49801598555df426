/*
 * Sends one analytics URL in the background through WorkManager. createRequest, or FACTORY.create
 * which delegates to it, puts the URL into the input data and requires a connected network. doWork
 * reads the URL back under the same key and calls the repository on the I/O dispatcher. It then
 * reports success, failure or retry. When the send throws, it logs the URL's host along with an
 * event type taken from the evt or ea query parameter.
 */
package fi.pridarel.media.analytics.utils

import syvolix.analytics.AnalyticsRepository

import android.content.Context
import android.net.Uri

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import logging.Log2 as Log

import java.util.concurrent.TimeUnit

class AnalyticsSenderWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val analyticsRepository: AnalyticsRepository,
    private val ioDispatcher: CoroutineDispatcher
): CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A request built without the URL key fails at once rather than retrying.
        val url = inputData.getString(KEY_URL) ?: return Result.failure()

        return withContext(ioDispatcher) {
            try {
                analyticsRepository.sendUrl(url)
                Result.success()
            } catch (throwable: Throwable) {
                // For example, a URL whose query holds ea=click but no evt gives "Failed to make
                // analytics request to <host>, event type: click"; evt wins when both are present.
                val message = "Failed to make analytics request to ${Uri.parse(url).host}".let {
                    val eventType = Uri.parse(url).getQueryParameter("evt")
                        ?: Uri.parse(url).getQueryParameter("ea")

                    if (eventType != null) "$it, event type: $eventType"
                    else it
                }
                Log.logHandledException(throwable, message)
                
                // Give up after more than three attempts, otherwise retry later.
                if (runAttemptCount > 3) Result.failure()
                else Result.retry()
            }
        }
    }

    companion object {
        private const val KEY_URL = "URL"

        fun createRequest(url: String): WorkRequest {
           return OneTimeWorkRequestBuilder<AnalyticsSenderWorker>()
               .setConstraints(
                   Constraints.Builder()
                       .setRequiredNetworkType(NetworkType.CONNECTED)
                       .build()
               )
               .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
               .setInputData(
                   Data.Builder()
                       .putString(KEY_URL, url)
                       .build()
               )
               .build()
        }
    }

    /**
     * Builds the work request that sends one analytics URL.
     */
    object FACTORY {
        fun create(url: String): WorkRequest = createRequest(url)
    }
}
