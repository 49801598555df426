/*
 * Publishes each activity lifecycle callback as a LifecycleEvent on a subject that starts at
 * CREATE, and clears the matching disposables on pause, stop and destroy. On pause and stop, the
 * clearing and the event come before the superclass call; on the other callbacks they follow it.
 */
package app.lifecycle

import io.reactivex.subjects.BehaviorSubject
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity

open class LifecycleActivity : AppCompatActivity() {

    // Disposable holder
    private val disposables = ActivityDisposables()

    // Subject for monitoring lifecycle events
    private val lifecycleSubject = BehaviorSubject.createDefault(LifecycleEvent.CREATE)

    /**
     * Android calls this two-argument overload only for activities declared persistable, but the
     * subject already starts at CREATE either way.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        lifecycleSubject.onNext(LifecycleEvent.CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clearOnDestroy()
        lifecycleSubject.onNext(LifecycleEvent.DESTROY)
    }

    override fun onPause() {
        disposables.clearOnPause()
        lifecycleSubject.onNext(LifecycleEvent.PAUSE)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        lifecycleSubject.onNext(LifecycleEvent.RESTART)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(LifecycleEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(LifecycleEvent.START)
    }

    override fun onStop() {
        disposables.clearOnStop()
        lifecycleSubject.onNext(LifecycleEvent.STOP)
        super.onStop()
    }
}
