/*
 * Rates the connected Wi-Fi on three checks, read from WifiManager's scan results, its DHCP info
 * and the kernel's ARP table. They run in order on the calling thread, and each level is posted to
 * the view model as soon as it is known.
 */
package app.check

import android.app.Application
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import java.io.File
import java.net.InetAddress

/** Checks the current Wi-Fi; each check's title gets a level: 0 safe, 1 fair, 2 warning, 3 unknown. */
class DetectSafetyStatus {

    /** Runs the checks one after another (blocking) and posts the map after each. */
    fun detectWifiSafety(viewModel: NetworkCheckViewModel, map: LinkedHashMap<String, Int>) {
        val wifiManager = viewModel.getApplication<Application>()
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcp: DhcpInfo? = wifiManager.dhcpInfo
        fun post(title: String, level: Int) {
            map[title] = level
            // A copy, so the list never reads the map while a check writes it.
            viewModel.safetyResult.postValue(LinkedHashMap(map))
        }
        // The LinkedHashMap's insertion order fixes the order in which the titles are shown.
        post("加密方式", encryptionLevel(wifiManager))
        post("DNS服务器", dnsLevel(dhcp))
        post("ARP欺骗", arpLevel(dhcp))
    }

    /** WPA2/WPA3 or enterprise is safe, WPA fair, WEP or none a warning. */
    private fun encryptionLevel(wifiManager: WifiManager): Int {
        val bssid = wifiManager.connectionInfo?.bssid ?: return 3
        // Scan results need location permission; without it the level is unknown instead of a
        // crash.
        val caps = try {
            wifiManager.scanResults.firstOrNull { it.BSSID == bssid }?.capabilities
        } catch (e: SecurityException) {
            null
        } ?: return 3
        return when {
            // "WPA2" contains "WPA", so this test must come first: "[WPA2-PSK-CCMP][ESS]" gives 0,
            // "[WPA-PSK-TKIP]" gives 1 and "[WEP]" gives 2.
            listOf("WPA2", "WPA3", "RSN", "SAE", "EAP").any { it in caps } -> 0
            "WPA" in caps -> 1
            else -> 2
        }
    }

    /** The router or a local server answering names is safe; an outside one is fair. */
    private fun dnsLevel(dhcp: DhcpInfo?): Int {
        val dns = dhcp?.dns1 ?: 0
        if (dns == 0) return 3
        val local = dns == dhcp!!.gateway || InetAddress.getByName(Formatter.formatIpAddress(dns)).isSiteLocalAddress
        return if (local) 0 else 1
    }

    /** Another address with the gateway's hardware address means someone poses as the gateway. */
    private fun arpLevel(dhcp: DhcpInfo?): Int {
        val gateway = Formatter.formatIpAddress(dhcp?.gateway ?: return 3)
        val rows = try {
            // Rows read IP, HW type, flags and HW address; dropping the header and short rows
            // guarantees that column 3 exists.
            File("/proc/net/arp").readLines().drop(1).map { it.trim().split(Regex("\\s+")) }.filter { it.size > 3 }
        } catch (e: Exception) {
            return 3
        }
        val mac = rows.firstOrNull { it[0] == gateway }?.get(3) ?: return 3
        return if (rows.any { it[0] != gateway && it[3] == mac }) 2 else 0
    }
}
