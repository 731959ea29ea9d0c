package app.wifimanager

/**
 * One network of the scan list. WifiListItem and WifiItemPopup send it to ConnActivity as Gson
 * JSON under "data", and ConnActivity reads it back, so every field here is plain data.
 */
class SortItem(
    var ssid: String = "",
    /** The scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    var capabilities: String = "",
    /** Shown as the password type: "WPA", "WEP" or "EAP", empty for an open network. */
    var securityType: String = "",
    /** Signal in dBm; also the sort weight (PriorityComparator). */
    var rssi: Int = 0,
    /** Needs a password. */
    var encrypted: Boolean = false,
    /** The device holds a configuration for it, so it connects without a password. */
    var saved: Boolean = false,
    /** The network the device is on. */
    var connected: Boolean = false
) {
    /** The SSID in quotes, as WifiConfiguration writes it. */
    fun SSID(): String = "\"$ssid\""
}
