package com.zallavex.spns.client.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Implements ActivityLifecycleCallbacks with empty implementations
 * for convenience so that only required method can be overriden. This avoids
 * need for implementing redundant boilerplate code.
 */

abstract class SPNSLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * All methods are no-ops, so subclasses override only what they need.
     * SPNSLifecycleCallbackManager calls the started, resumed and stopped methods on them for
     * app-level events.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
