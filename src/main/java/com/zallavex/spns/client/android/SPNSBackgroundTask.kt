/*
 * Base for Callable background work; it keeps the application context rather than the passed one,
 * and each subclass supplies a name.
 */
package com.zallavex.spns.client.android

import android.content.Context

import java.util.concurrent.Callable

abstract class SPNSBackgroundTask<ResultType>(context: Context, open val preferences: SPNSGlobalPreferences) : Callable<ResultType> {
    val context: Context = context.applicationContext

    @Throws(SPNSException::class)
    abstract override fun call(): ResultType
    abstract val name: String
}
