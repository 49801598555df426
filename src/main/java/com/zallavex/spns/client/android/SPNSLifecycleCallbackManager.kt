/*
 * Tracks the most recently created or started activity through a weak reference. It forwards
 * process-level lifecycle events, with that activity, to the registered SPNSLifecycleCallback
 * objects. The activity callbacks only update the reference. The annotated ON_START, ON_RESUME and
 * ON_STOP handlers call notifyCallbacks, and they take effect only once this instance is added as
 * a LifecycleObserver. Registration, reference updates and notification all lock the single
 * instance, so they do not interleave. Without a live tracked activity, events are dropped rather
 * than queued.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

/**
 * Implements ActivityLifecycleCallbacks to keep track of currently active activity.
 *
 * Also implements LifecycleObserver to check when app goes in foreground or background
 */
@Keep
internal class SPNSLifecycleCallbackManager private constructor() : SPNSLifecycleCallback(),
    LifecycleObserver {

    companion object {
        private var sInstance: SPNSLifecycleCallbackManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SPNSLifecycleCallbackManager {
            return sInstance ?: SPNSLifecycleCallbackManager().also { sInstance = it }
        }
    }

    /**
     * Weak, so the manager does not keep a finished activity alive; a collected referent is
     * treated like no activity.
     */
    private var contextWeakReference: WeakReference<Activity>? = null
    private val callbacks = ArrayList<SPNSLifecycleCallback>()

    /**
     * Duplicates are not filtered, so a callback added twice is notified twice per event.
     */
    @Synchronized
    fun addSPNSLifecycleCallback(callback: SPNSLifecycleCallback) =
            callbacks.add(callback)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: Activity created")
        }
        // Both create and start replace the tracked activity, so the latest of either wins; for
        // example, activity B started over A becomes the target for callbacks.
        updateActivityReference(activity)
    }

    /**
     * A destroyed activity clears the reference only if it is the tracked one. Callbacks are
     * then skipped until another activity is created or started.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: Activity destroyed")
        }
        synchronized(this) {
            if (contextWeakReference?.get() === activity) {
                updateActivityReference(null)
            }
        }
    }

    /**
     * This no-argument overload is separate from the inherited onActivityResumed(Activity), which
     * stays empty, so single activity resumes are not forwarded and only process-level ON_RESUME
     * is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResumed() {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: Activity resumed")
        }
        notifyCallbacks(object : LifecycleFunction {
            override fun doOnCall(activity: Activity, callback: SPNSLifecycleCallback) {
                callback.onActivityResumed(activity)
            }
        })
    }

    override fun onActivityStarted(activity: Activity) {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: Activity started")
        }
        updateActivityReference(activity)
    }

    /**
     * ON_STOP is passed on as onActivityStopped and ON_START as onActivityStarted, so callbacks
     * see the app going to background and foreground through those methods.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: App in background")
        }
        notifyCallbacks(object : LifecycleFunction {
            override fun doOnCall(activity: Activity, callback: SPNSLifecycleCallback) {
                callback.onActivityStopped(activity)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: App in foreground")
        }
        notifyCallbacks(object : LifecycleFunction {
            override fun doOnCall(activity: Activity, callback: SPNSLifecycleCallback) {
                callback.onActivityStarted(activity)
            }
        })
    }

    @Synchronized
    private fun notifyCallbacks(lifeCycleFunction: LifecycleFunction) {
        if (SPNSLog.LOG_ENABLED) {
            Log.v("SPNS", "SPNSLifecycleCallbackManager: Notify callbacks")
        }

        // Runs the action for each callback in registration order while holding the lock, and only
        // when the weak reference still yields an activity.
        contextWeakReference?.get()?.also { activity ->
            if (callbacks.isEmpty()) {
                return
            }
            for (callback in callbacks) {
                lifeCycleFunction.doOnCall(activity, callback)
            }
        }
    }

    @Synchronized
    private fun updateActivityReference(activity: Activity?) {
        contextWeakReference?.apply {
            clear()
        }
        contextWeakReference = if (activity != null) {
            WeakReference(activity)
        } else {
            null
        }
    }

    private interface LifecycleFunction {
        fun doOnCall(activity: Activity, callback: SPNSLifecycleCallback)
    }
}
