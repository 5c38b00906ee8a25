package app.format

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.connectivity.NetworkCallbackBridge
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/**
 * Requests a network with internet capability over Wi-Fi or cellular and reports its
 * callbacks through this flow until it is closed.
 */
val flow = callbackFlow {
    val callback = NetworkCallbackBridge(2, this)
    val connectivityManager = MainActivity.connectivityManager
    // Added transports are alternatives, so either Wi-Fi or cellular qualifies, but it must have
    // internet capability.
    val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()
    connectivityManager.requestNetwork(request, callback)

    // Closing the flow unregisters the callback; otherwise the network request would stay active
    // after collection stops.
    awaitClose {
        MainActivity.connectivityManager.unregisterNetworkCallback(callback)
    }
}
