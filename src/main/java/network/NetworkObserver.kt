package network

/**
 * Watches whether the device has a network connection.
 */
interface NetworkObserver {

    /** True while a network connection is available. */
    val isOnline: Boolean

    /** Stops watching; the listener is called no more. */
    fun shutdown()

    fun interface NetworkObserverListener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}
