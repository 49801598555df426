package app.flowutils

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import logging.Log2 as Log

fun <T> Flow<T>.asResult(): Flow<Result<T>> {
    // Loading is always emitted first. An upstream exception becomes one Error, and then the flow
    // completes.
    return map<T, Result<T>> { Result.Success(it) }
        .onStart { emit(Result.Loading) }
        .catch { emit(Result.Error(it)) }
}

/**
 * Merges multiple flows into one
 */
fun <T> merge(vararg flows: Flow<T>): Flow<T> {
    // Emissions interleave with no ordering between flows. Flows beyond the default concurrency
    // limit wait for earlier ones to finish.
    return flowOf(*flows).flattenMerge()
}

suspend inline fun <T> suspendRunCatching(crossinline block: suspend () -> T): kotlin.Result<T> =
    try {
        kotlin.Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.error(e, "Failed to evaluate a suspendRunCatchingBlock. Returning failure Result")
        kotlin.Result.failure(e)
    }

/**
 * Utility function to return a Flow that emits with a fixed period
 *
 * @param period fixed time between events
 * @param unit unit for [period]
 * @param initialDelay optional waiting time before the first event
 */
fun tickerFlow(
    period: Long,
    unit: TimeUnit,
    initialDelay: Long = 0L
) : Flow<Unit> {
    return flow {
        // toMillis truncates: period 2 in SECONDS waits 2000 ms, but 500_000 NANOSECONDS waits 0.
        delay(unit.toMillis(initialDelay))
        emit(Unit)
        // Never completes; cancel collection to stop. Each wait starts after the collector
        // returns, so slow collectors stretch the interval.
        while (true) {
            delay(unit.toMillis(period))
            emit(Unit)
        }
    }
}

/**
 * Utility function to return a Flow that emits with a fixed period
 *
 * @param period fixed time between events
 * @param initialDelay optional waiting time before the first event
 */
fun tickerFlow(
    period: Duration,
    initialDelay: Duration = Duration.ZERO
) : Flow<Unit> {
    return flow {
        delay(initialDelay)
        emit(Unit)
        @Suppress("InfiniteLoopStatement")
        while (true) {
            delay(period)
            emit(Unit)
        }
    }
}
