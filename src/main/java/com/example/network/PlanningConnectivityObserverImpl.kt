/*
 * Turns Android network callbacks into a flow of three planning states (ONLINE, DEGRADED, OFFLINE)
 * and also offers a one-shot snapshot of the current state. Both paths end in the
 * capabilities-based classify: no internet capability means OFFLINE, internet without validation
 * means DEGRADED, and validated internet means ONLINE. If there is no connectivity service or
 * callback registration throws, the flow emits a single DEGRADED and completes. Repeated equal
 * states are dropped, and a slow collector receives only the latest one.
 */
package com.example.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.example.domain.connectivity.PlanningConnectivity
import com.example.domain.connectivity.PlanningConnectivityObserver
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class PlanningConnectivityObserverImpl @Inject constructor(
    @ApplicationContext context: Context,
) : PlanningConnectivityObserver {

    /**
     * Null when the service is missing or is not a ConnectivityManager; the flow and
     * currentConnectivity then report DEGRADED.
     */
    private val connectivityManager: ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    override val connectivity: Flow<PlanningConnectivity> = callbackFlow {
        val manager = connectivityManager
        if (manager == null) {
            trySend(PlanningConnectivity.DEGRADED)
            close()
            return@callbackFlow
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(classify(manager, network))
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(classify(capabilities))
            }

            // Losing one network does not mean the device is offline, because another network may
            // still be active, so the state is re-read from the active network.
            override fun onLost(network: Network) {
                trySend(currentConnectivity())
            }

            override fun onUnavailable() {
                trySend(PlanningConnectivity.OFFLINE)
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // Both failure branches send DEGRADED and return before awaitClose, so no callback is left
        // registered.
        try {
            manager.registerNetworkCallback(request, callback)
        } catch (_: SecurityException) {
            // Registration failed; report DEGRADED and end the flow.
            trySend(PlanningConnectivity.DEGRADED)
            close()
            return@callbackFlow
        } catch (_: RuntimeException) {
            trySend(PlanningConnectivity.DEGRADED)
            close()
            return@callbackFlow
        }
        // Emit the current state immediately.
        trySend(currentConnectivity())
        // Suspends until the collector cancels; the unregister call is wrapped so that an
        // exception there cannot escape during teardown.
        awaitClose { runCatching { manager.unregisterNetworkCallback(callback) } }
    }.distinctUntilChanged().conflate()

    override fun currentConnectivity(): PlanningConnectivity {
        val manager = connectivityManager ?: return PlanningConnectivity.DEGRADED
        val activeNetwork = manager.activeNetwork ?: return PlanningConnectivity.OFFLINE
        return classify(manager, activeNetwork)
    }

    private fun classify(manager: ConnectivityManager, network: Network): PlanningConnectivity {
        // Null capabilities for the given network are reported as DEGRADED rather than OFFLINE.
        val capabilities = manager.getNetworkCapabilities(network) ?: return PlanningConnectivity.DEGRADED
        return classify(capabilities)
    }

    private fun classify(capabilities: NetworkCapabilities): PlanningConnectivity {
        val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (!hasInternet) return PlanningConnectivity.OFFLINE
        val hasValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return if (hasValidated) PlanningConnectivity.ONLINE else PlanningConnectivity.DEGRADED
    }
}
