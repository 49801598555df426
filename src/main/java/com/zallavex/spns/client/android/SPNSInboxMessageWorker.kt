package com.zallavex.spns.client.android

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Class for running actual download work independently of application activity
 */

class SPNSInboxMessageWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {
    override fun doWork(): Result {
        // Passing false means a background run never does the first download. Success is always
        // returned, so WorkManager schedules no retry.
        SPNSInboxMessageWork(applicationContext).execute(false)
        return Result.success()
    }
}
