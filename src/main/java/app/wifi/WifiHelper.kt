/*
 * Wraps WifiManager behind the application context that init stores. Until init runs, wifiManager
 * is null and every member that goes through it returns null or an empty value, or does nothing.
 * Details and the IP address read connectionInfo again on each call, so they show the network at
 * that moment. Connecting adds a configuration through addNetwork and enables it with
 * attemptConnect; connect then asks the manager to reconnect and shows a toast.
 */
package app.wifi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.format.Formatter
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.wifimanager.SortItem
import lib.support.kit.wifi.util.config.addNetwork

/** The device's Wi-Fi: state, current network, its details, and connecting. */
object WifiHelper {

    /** The application's context, kept by [init]. */
    var context: Context? = null
        /**
         * Only init writes it.
         */
        private set

    /**
     * Called once by the Application: keeps its context and registers the receiver that sends
     * the "wifi_state", "conn_state" and "NETWORK_STATE" events.
     */
    @JvmStatic
    fun init(context: Context) {
        // The application context outlives every activity, so holding it here keeps no screen
        // alive.
        this.context = context.applicationContext
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Each call registers one more receiver on the application context, so calling init twice
        // would send every event twice.
        context.applicationContext.registerReceiver(WifiStateReceiver(), filter)
    }

    /**
     * Looked up on each read rather than cached; null before init.
     */
    val wifiManager: WifiManager?
        get() = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    /** The SSID of the network the device is on, without quotes; null when there is none. */
    @JvmStatic
    fun currentSsid(): String? {
        // WifiInfo gives the SSID in quotes when it is UTF-8, or UNKNOWN_SSID when none is known.
        val ssid = wifiManager?.connectionInfo?.ssid ?: return null
        if (ssid == WifiManager.UNKNOWN_SSID || ssid.isEmpty()) return null
        // Strips only a matching pair of quotes, so a quoted Home becomes Home while an unquoted
        // hex name is returned as is.
        return ssid.removeSurrounding("\"")
    }

    /** Whether the app may read scan results (location permission). */
    fun locationGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Whether location services are switched on, checked apart from the permission.
     */
    fun locationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** The current network's details, in display order (title to value). */
    fun wifiDetails(): Map<String, String> {
        val info = wifiManager?.connectionInfo ?: return emptyMap()
        // With no DHCP info, the gateway and DNS fall back to 0, which shows as 0.0.0.0.
        val dhcp = wifiManager?.dhcpInfo
        return linkedMapOf(
            "名称" to (currentSsid() ?: ""),
            "信号强度" to "${info.rssi} dBm",
            "连接速度" to "${info.linkSpeed} Mbps",
            "频率" to "${info.frequency} MHz",
            "IP地址" to localIp(),
            "网关" to Formatter.formatIpAddress(dhcp?.gateway ?: 0),
            "DNS" to Formatter.formatIpAddress(dhcp?.dns1 ?: 0),
            "BSSID" to (info.bssid ?: "")
        )
    }

    /** The device's IPv4 address on the Wi-Fi network, e.g. "192.168.1.5". */
    fun localIp(): String = Formatter.formatIpAddress(wifiManager?.connectionInfo?.ipAddress ?: 0)

    /**
     * NEW_TASK is needed because the activity is started from the application context, not from an
     * activity; before init nothing opens.
     */
    @JvmStatic
    fun openWifiSettings() {
        val context = context ?: return
        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Connects to a network typed by hand; [capabilities] names its security ("" for none). */
    fun connectBySsid(ssid: String, capabilities: String, password: String) {
        val manager = wifiManager ?: return
        // The SSID is quoted the way WifiConfiguration stores it; enableNetwork with true also
        // disables the other saved networks.
        manager.enableNetwork(addNetwork(manager, "\"$ssid\"", capabilities, password), true)
        connect("\"$ssid\"", "开始连接...")
    }

    fun connectWithPassword(item: SortItem, password: String) {
        val manager = wifiManager ?: return
        // Unlike connectBySsid, this neither calls reconnect nor shows a toast.
        manager.enableNetwork(addNetwork(manager, item.SSID(), item.capabilities, password), true)
    }

    /** Starts connecting to the network enabled last and tells the user with [message]. */
    fun connect(ssid: String, message: String) {
        wifiManager?.reconnect()
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
