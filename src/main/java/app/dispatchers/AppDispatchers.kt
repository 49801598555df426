/*
 * Exposes the Main, IO and Default coroutine dispatchers through instance methods.
 */
package app.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AppDispatchers {
    fun main(): CoroutineDispatcher = Dispatchers.Main
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
