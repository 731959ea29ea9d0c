/*
 * Looks for a saved configuration first, then builds a new one whose security follows the first
 * capability match. WEP is checked before WPA, PSK or EAP, so a string holding both picks WEP.
 */
package lib.support.kit.wifi.util.config

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * Adds a configuration for the quoted [ssid] and returns its network id (-1 on failure). With an
 * empty [password] a network the device already holds keeps its own configuration. [capabilities]
 * picks the security: WEP, WPA/PSK/EAP, or none.
 */
fun addNetwork(wifiManager: WifiManager, ssid: String, capabilities: String, password: String): Int {
    // A null list counts as no saved network. The match is exact, so both sides must carry the
    // same quotes.
    val saved = wifiManager.configuredNetworks?.firstOrNull { it.SSID == ssid }
    if (saved != null && password.isEmpty()) return saved.networkId
    val config = WifiConfiguration()
    config.SSID = ssid
    when {
        capabilities.contains("WEP") -> {
            // Quoting the key marks it as ASCII, not hex, for WifiConfiguration.
            config.wepKeys[0] = "\"$password\""
            config.wepTxKeyIndex = 0
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
        }
        // An empty password with no saved match still reaches here and gets the empty quoted key
        // "".
        capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("EAP") ->
            config.preSharedKey = "\"$password\""
        else -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
    }
    return wifiManager.addNetwork(config)
}
