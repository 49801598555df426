/*
 * One shared reference to the main-thread coroutine dispatcher.
 */
package app.text

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal object SharedHolder {
  val instance: CoroutineDispatcher = Dispatchers.Main
}
