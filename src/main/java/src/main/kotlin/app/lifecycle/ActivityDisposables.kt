package app.lifecycle

import androidx.lifecycle.Y_2
import le.a_2

/**
 * Helper class to contain disposables that are related to specific [LifecycleEvent] of an [Activity] or extensions of it
 */
open class ActivityDisposables : Y_2() {

    /** Pause */
    internal val pauseDisposables = a_2()
    /** Start */
    internal val startDisposables = a_2()
    /** Stop */
    internal val stopDisposables = a_2()
    /** Destroy */
    internal val destroyDisposables = a_2()
    /** Restart */
    internal val restartDisposables = a_2()
    /** Resume */
    internal val resumeDisposables = a_2()

    /**
     * Only the destroy, pause and stop containers are cleared by this class; the start, restart
     * and resume ones are never cleared here.
     */
    fun clearOnDestroy() {
        destroyDisposables.e()
    }

    fun clearOnPause() {
        pauseDisposables.e()
    }

    fun clearOnStop() {
        stopDisposables.e()
    }
}
