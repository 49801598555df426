/*
 * Picks a network observer at creation. When there is no ConnectivityManager, the
 * ACCESS_NETWORK_STATE permission is missing, or registering the callback throws, it logs a
 * warning and returns NoOpNetworkObserver. Otherwise a ConnectivityNetworkObserver registers a
 * default-network callback in its constructor and hands the listener a fresh reading on each
 * available or lost event. The caller calls shutdown to unregister it.
 */
package network

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import androidx.core.content.ContextCompat
import app.imageloader.Logger

/**
 * Creates the network observer: one that follows the ConnectivityManager when the app may read
 * the network state, otherwise one that always reports online.
 */
object NetworkObserverFactory {
    private const val TAG = "NetworkObserver"

    fun create(
        context: Context,
        listener: NetworkObserver.NetworkObserverListener,
        logger: Logger?,
    ): NetworkObserver {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        val permitted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_NETWORK_STATE
        ) == PackageManager.PERMISSION_GRANTED
        // Both failures fall back to the no-op observer, which reports online, so a missing
        // permission never reads as offline.
        if (connectivityManager == null || !permitted) {
            logger?.log(TAG, Log.WARN, "Unable to watch the network state.", null)
            return NoOpNetworkObserver()
        }
        return try {
            ConnectivityNetworkObserver(connectivityManager, listener)
        } catch (e: Exception) {
            logger?.log(TAG, Log.WARN, "Failed to register a network callback.", e)
            NoOpNetworkObserver()
        }
    }

    private class ConnectivityNetworkObserver(
        private val connectivityManager: ConnectivityManager,
        private val listener: NetworkObserver.NetworkObserverListener,
    ) : NetworkObserver {

        private val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChanged()

            override fun onLost(network: Network) = onChanged()
        }

        init {
            connectivityManager.registerDefaultNetworkCallback(callback)
        }

        /**
         * Online means the active network has the internet capability; with no active network or
         * no capabilities, the result is false.
         */
        override val isOnline: Boolean
            get() = connectivityManager.activeNetwork
                ?.let { connectivityManager.getNetworkCapabilities(it) }
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

        override fun shutdown() {
            connectivityManager.unregisterNetworkCallback(callback)
        }

        /**
         * Each event reports a fresh isOnline reading, not the event's own network, so the
         * listener receives the overall state.
         */
        private fun onChanged() {
            listener.onConnectivityChanged(isOnline)
        }
    }
}
