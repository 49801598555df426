/*
 * Forwards system memory-trim callbacks and connectivity changes to an image loader held only
 * through a weak reference, so this object does not keep the loader alive. The network observer is
 * created on the first isOnline call, and register subscribes to component callbacks once.
 * Whenever a callback finds the loader has been collected, it calls destroy, which unregisters,
 * shuts down the observer and clears the reference only the first time.
 */
package app.imageloader

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import loader.ImageLoader
import network.NetworkObserver
import network.NetworkObserverFactory
import network.NoOpNetworkObserver
import java.lang.ref.WeakReference

class ImageLoaderMemoryCallbacks(imageLoader: ImageLoader) : ComponentCallbacks2, NetworkObserver.NetworkObserverListener {

    private val imageLoaderRef = WeakReference(imageLoader)

    private var networkObserver: NetworkObserver? = null

    private var destroyed = false

    private var appContext: Context? = null

    /**
     * Starts as true and is overwritten with the observer's state when the observer is first
     * created.
     */
    private var online = true

    @Synchronized
    private fun initNetworkObserver() {
        val imageLoader = imageLoaderRef.get()
        imageLoader?.run {
            if (networkObserver == null) {
                val enableNetworkObserver = options.networkObserverEnabled
                networkObserver = if (enableNetworkObserver) {
                    NetworkObserverFactory.create(
                        context,
                        this@ImageLoaderMemoryCallbacks,
                        null,
                    )
                } else {
                    NoOpNetworkObserver()
                }
                // The state is read once, at creation; later changes arrive through
                // onConnectivityChanged.
                online = networkObserver!!.isOnline
            }
        } ?: destroy()
    }

    @Synchronized
    override fun onConnectivityChanged(isOnline: Boolean) {
        val imageLoader = imageLoaderRef.get()
        imageLoader?.run {
            online = isOnline
        } ?: destroy()
    }

    @Synchronized
    fun isOnline(): Boolean {
        initNetworkObserver()
        return online
    }

    @Synchronized
    fun register() {
        imageLoaderRef.get()?.run {
            // A non-null appContext marks registration, so repeated register calls add the
            // callbacks only once.
            if (appContext == null) {
                val context = this.context
                appContext = context
                context.registerComponentCallbacks(this@ImageLoaderMemoryCallbacks)
            }
        } ?: destroy()
    }

    @Synchronized
    fun destroy() {
        // Later calls return immediately, so callbacks that fire after the loader is gone do not
        // shut down the observer twice.
        if (destroyed) return
        destroyed = true

        appContext?.unregisterComponentCallbacks(this)
        networkObserver?.shutdown()
        imageLoaderRef.clear()
    }

    // <editor-fold desc="ComponentCallbacks2" defaultstate="collapsed">
    @Synchronized
    override fun onConfigurationChanged(newConfig: Configuration) {
        imageLoaderRef.get() ?: destroy()
    }

    @Synchronized
    override fun onLowMemory() {
        // Treated as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        val imageLoader = imageLoaderRef.get()
        imageLoader?.run {
            trimMemory(level)
        } ?: destroy()
    }

    companion object
}
