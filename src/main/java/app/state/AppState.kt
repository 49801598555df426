/*
 * Holds a process-wide ready flag and a weakly keyed set of observers.
 */
package app.state

import java.util.Collections
import java.util.WeakHashMap

object AppState {
    private var ready = false

    private val observers = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    fun markReady() {
        this.ready = true
    }
}
