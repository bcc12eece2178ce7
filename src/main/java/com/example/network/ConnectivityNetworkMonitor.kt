/*
 * Turns ConnectivityManager callbacks into a Flow of online and offline states. Each callback
 * ignores the network it is given and recomputes isCurrentlyOnline from the active network, so the
 * flow follows whichever network is active; repeated values are dropped, and a slow collector sees
 * only the latest one.
 */
package com.example.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * [NetworkMonitor] over the system ConnectivityManager: online means the active network has the
 * internet capability.
 */
class ConnectivityNetworkMonitor(context: Context) : NetworkMonitor {

    /**
     * Null when the service is unavailable; both the flow and isCurrentlyOnline then report
     * offline.
     */
    private val connectivityManager: ConnectivityManager? =
        (context.applicationContext ?: context).getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    override val isOnline: Flow<Boolean> = callbackFlow {
        val manager = connectivityManager
        // Without a manager the flow emits false once and completes.
        if (manager == null) {
            trySend(false)
            close()
            return@callbackFlow
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(isCurrentlyOnline())
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(isCurrentlyOnline())
            }

            override fun onLost(network: Network) {
                // Another network may still be active, so the active network is read again.
                trySend(isCurrentlyOnline())
            }
        }
        // Only networks with the internet capability trigger the callbacks.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        manager.registerNetworkCallback(request, callback)
        // Sending after registering means a change between this read and the registration still
        // arrives through a callback.
        trySend(isCurrentlyOnline())
        // Unregisters when the collector stops; a failure there is swallowed.
        awaitClose { runCatching { manager.unregisterNetworkCallback(callback) } }
    }.distinctUntilChanged().conflate()

    /**
     * The same flow as [isOnline], for callers that use the call form.
     */
    @JvmName("isOnlineFlow")
    fun isOnline(): Flow<Boolean> = isOnline

    override fun isCurrentlyOnline(): Boolean {
        val manager = connectivityManager ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
