/*
 * Passes network callback events on to NetworkStateMonitor.refresh for the monitor given at
 * construction. Network availability and loss always cause a refresh. Capability changes cause one
 * only when mode is 0, and any other mode hands them to the base class handler.
 */
package network.callback

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkReadyCallback(
    val monitor: NetworkStateMonitor,
    val mode: Int
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        NetworkStateMonitor.refresh(monitor)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities
    ) {
        // Only mode 0 reacts to capability changes
        when (mode) {
            0 -> NetworkStateMonitor.refresh(monitor)
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        NetworkStateMonitor.refresh(monitor)
    }
}
