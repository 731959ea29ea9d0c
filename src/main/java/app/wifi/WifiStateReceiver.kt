/*
 * Maps three system broadcasts to ChannelMessageHub keys: the Wi-Fi radio state as an int under
 * wifi_state, the connection's DetailedState under conn_state, and a NetworkState under
 * NETWORK_STATE.
 */
package app.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.net.NetworkState
import common.channel.ChannelMessageHub

/** Passes the system's Wi-Fi and connectivity broadcasts on to the event bus. */
class WifiStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A broadcast without the extra is passed on as WIFI_STATE_UNKNOWN.
            WifiManager.WIFI_STATE_CHANGED_ACTION -> ChannelMessageHub.send(
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN), "wifi_state"
            )
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                // Nothing is sent when the broadcast carries no NetworkInfo.
                if (info != null) ChannelMessageHub.send(info.detailedState, "conn_state")
            }
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // The active network decides, not the broadcast's own extras; a connected network
                // that is not Wi-Fi, such as Ethernet, counts as MOBILE.
                val info = manager.activeNetworkInfo
                val state = when {
                    info == null || !info.isConnected -> NetworkState.NONE
                    info.type == ConnectivityManager.TYPE_WIFI -> NetworkState.WIFI
                    else -> NetworkState.MOBILE
                }
                ChannelMessageHub.send(state, "NETWORK_STATE")
            }
        }
    }
}
