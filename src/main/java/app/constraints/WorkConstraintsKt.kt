/*
 * Extension properties on a worker-result future that complete it as a side effect of being read:
 * one with failure, the other with retry.
 */
package app.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

internal val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

// Completes the future with the given worker result.
val SettableFuture<ListenableWorker.Result>.isNetworkConnected: Boolean
    get() = this.set(ListenableWorker.Result.failure())

/**
 * Reading this sets retry and returns the Boolean result of set().
 */
val SettableFuture<ListenableWorker.Result>.isNetworkNotRoaming: Boolean
    get() = this.set(ListenableWorker.Result.retry())
