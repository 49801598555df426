package network

/**
 * Used when the network is not watched: the device always counts as online.
 */
class NoOpNetworkObserver : NetworkObserver {
    override val isOnline: Boolean
        get() = true

    override fun shutdown() {}
}
