package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the SDK's background tasks one after another on a single worker thread, so a
 * registration, a sync or a ping never overlap, and reports each outcome to its listener on that
 * thread.
 */
class SPNSExecutor private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "SPNS-Executor")
    }

    /**
     * Queues the task. The listener gets the task's result, or the exception it threw.
     */
    fun <T> executeTask(task: Callable<out T?>, listener: SPNSListener<T>? = null) {
        executor.execute {
            val result = try {
                task.call()
            } catch (e: Exception) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Background task failed.", e)
                }
                listener?.onFailure(e)
                return@execute
            }
            listener?.onSuccess(result)
        }
    }

    /**
     * Queues the task behind a refresh of the remote configuration, so that it runs with the
     * current feature flags. A failed refresh is logged and the stored configuration is used.
     * The task runs only if [condition], checked after the refresh, holds; otherwise it is
     * skipped and the listener is not called.
     */
    fun <T> executeTaskConditionallyAfterConfigUpdate(
        context: Context,
        preferences: SPNSGlobalPreferences,
        task: () -> T?,
        condition: () -> Boolean,
        listener: SPNSTaskListener?
    ) {
        executor.execute {
            try {
                SPNSConfigurationTask(context, preferences).call()
            } catch (e: SPNSException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Failed to update the SPNS configuration.", e)
                }
            }

            if (!condition()) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.d("SPNS", "Task condition not met after configuration update, skipping the task.")
                }
                return@execute
            }

            val result = try {
                task()
            } catch (e: Exception) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Background task failed.", e)
                }
                listener?.onFailure(e)
                return@execute
            }
            listener?.onSuccess(result)
        }
    }

    companion object {
        private var instance: SPNSExecutor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SPNSExecutor {
            return instance ?: SPNSExecutor().also { instance = it }
        }
    }
}
