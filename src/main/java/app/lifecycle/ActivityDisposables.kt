package app.lifecycle

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Helper class to contain disposables that are related to specific [LifecycleEvent] of an [Activity] or extensions of it
 */
open class ActivityDisposables : ViewModel() {

    /** Pause */
    internal val pauseDisposables = CompositeDisposable()
    /** Start */
    internal val startDisposables = CompositeDisposable()
    /** Stop */
    internal val stopDisposables = CompositeDisposable()
    /** Destroy */
    internal val destroyDisposables = CompositeDisposable()
    /** Restart */
    internal val restartDisposables = CompositeDisposable()
    /** Resume */
    internal val resumeDisposables = CompositeDisposable()

    /**
     * Only the destroy, pause and stop containers are cleared by this class; the start, restart
     * and resume ones are never cleared here.
     */
    fun clearOnDestroy() {
        destroyDisposables.clear()
    }

    fun clearOnPause() {
        pauseDisposables.clear()
    }

    fun clearOnStop() {
        stopDisposables.clear()
    }
}
