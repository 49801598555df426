/*
 * Runs AnalyticsSenderWorker directly, without a scheduler. run() builds the request through
 * FACTORY, passes its id, input and a chosen attempt count into WorkerParameters on a same-thread
 * executor, creates the worker through the app's configured worker factory and blocks on doWork.
 * The results show the retry rule: success once the URL reaches the backend, retry at attempt
 * counts 0 and 3, and failure at 4. The request's work spec is checked separately for its network
 * constraint and backoff.
 */
package fi.pridarel.media.analytics.utils

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppGraph
import start.StandInBackend
import java.net.ServerSocket
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executor

/**
 * AnalyticsSenderWorker as the application's WorkManager configuration builds it: a sent URL
 * reaches the stand-in, a failed send is retried, and given up after the fourth retry.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsSenderWorkerTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    private fun run(url: String, attempt: Int): ListenableWorker.Result {
        val request = AnalyticsSenderWorker.FACTORY.create(url)
        val direct = Executor { it.run() }
        val factory = AppGraph.app.workManagerConfiguration.workerFactory
        // attempt becomes runAttemptCount, which decides retry versus failure. The progress and
        // foreground updaters return futures that are already complete, so any call to them
        // returns at once.
        val params = WorkerParameters(
            request.id, request.workSpec.input, emptyList(), WorkerParameters.RuntimeExtras(), attempt, 0,
            direct, Dispatchers.Unconfined, WorkManagerTaskExecutor(direct), factory,
            ProgressUpdater { _, _, _ -> done() }, ForegroundUpdater { _, _, _ -> done() },
        )
        // The app's own factory creates the worker, so it gets the same dependencies the app would
        // give it.
        val worker = factory.createWorkerWithDefaultFallback(AppGraph.app, AnalyticsSenderWorker::class.java.name, params)
        return runBlocking { (worker as AnalyticsSenderWorker).doWork() }
    }

    /**
     * A future already completed with a null value.
     */
    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    /**
     * ServerSocket(0) binds a free port, and use closes it straight away, leaving a port this test
     * does not listen on.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    @Test
    fun sentUrlReachesTheStandIn() {
        // The random id keeps each sent URL distinct.
        assertEquals(ListenableWorker.Result.success(), run("http://127.0.0.1:${backend.port}/analytics/collect?evt=play&id=${UUID.randomUUID()}", 0))

        // The backend lists received hits for the logger channel, with each hit's query parameters
        // parsed under "query".
        val events = JSONObject(URL("http://127.0.0.1:${backend.port}/analytics/events?channel=logger").readText()).getJSONArray("events")
        assertEquals(1, events.length())
        assertEquals("play", events.getJSONObject(0).getJSONObject("query").getString("evt"))
    }

    @Test
    fun failedSendIsRetriedThenGivenUp() {
        val unreachable = "http://127.0.0.1:${closedPort()}/analytics/collect?evt=heartbeat"

        // Retry is returned for attempt counts 0 and 3, and failure for 4.
        assertEquals(ListenableWorker.Result.retry(), run(unreachable, 0))
        assertEquals(ListenableWorker.Result.retry(), run(unreachable, 3))
        assertEquals(ListenableWorker.Result.failure(), run(unreachable, 4))
        // Retries wait for a network and back off from 30 seconds, doubling.
        val spec = AnalyticsSenderWorker.FACTORY.create(unreachable).workSpec
        assertEquals(androidx.work.NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        assertEquals(androidx.work.BackoffPolicy.EXPONENTIAL, spec.backoffPolicy)
        // The first backoff is 30_000 ms, and the exponential policy doubles it on each retry.
        assertEquals(30_000L, spec.backoffDelayDuration)
    }
}
