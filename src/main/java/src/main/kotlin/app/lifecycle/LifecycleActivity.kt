package app.lifecycle

import Je.a_2
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity

open class LifecycleActivity : AppCompatActivity() {

    // Disposable holder
    private val disposables = ActivityDisposables()

    // Subject for monitoring lifecycle events
    private val lifecycleSubject = a_2.z0(LifecycleEvent.CREATE)

    /**
     * This overload takes a PersistableBundle, which Android calls only for persistable
     * activities; otherwise CREATE is just the subject's initial value.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        lifecycleSubject.c(LifecycleEvent.CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clearOnDestroy()
        lifecycleSubject.c(LifecycleEvent.DESTROY)
    }

    /**
     * Pause-scoped disposables are cleared before the superclass runs, the same order as onStop.
     */
    override fun onPause() {
        disposables.clearOnPause()
        lifecycleSubject.c(LifecycleEvent.PAUSE)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        lifecycleSubject.c(LifecycleEvent.RESTART)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.c(LifecycleEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.c(LifecycleEvent.START)
    }

    override fun onStop() {
        disposables.clearOnStop()
        lifecycleSubject.c(LifecycleEvent.STOP)
        super.onStop()
    }
}
