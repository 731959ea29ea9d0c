/*
 * Loading takes two passes: loadWifiList() scans and posts to wifiList, and a second call with
 * that list posts it to shownList. refreshState goes true on the first pass and false only on the
 * second, or when no list can be read.
 */
package app.wifi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.wifimanager.SortItem

/** The Wi-Fi tab's list, shared by the activity. */
class WifiViewModel : ViewModel() {

    /** A new scan list, sorted; WifiFragment hands it back to loadWifiList as sortedList. */
    val wifiList = MutableLiveData<List<SortItem>?>()
    /**
     * Stays true between the scan and the call that brings the list back.
     */
    val refreshState = MutableLiveData<Boolean>()
    /** The rows to show, or null when no list can be read (Wi-Fi off, no permission, location off). */
    val shownList = MutableLiveData<List<SortItem>?>()

    /**
     * With [sortedList], shows that list. Without, reads the scan results and the connection and
     * posts the sorted list to [wifiList], the current network first. Callable off the main thread.
     */
    fun loadWifiList(sortedList: List<SortItem>? = null) {
        if (sortedList != null) {
            shownList.postValue(sortedList)
            refreshState.postValue(false)
            return
        }
        val manager = WifiHelper.wifiManager
        // A device answers no scan while location is off.
        if (manager == null || !manager.isWifiEnabled || !WifiHelper.locationEnabled(WifiHelper.context!!)) {
            shownList.postValue(null)
            refreshState.postValue(false)
            return
        }
        refreshState.postValue(true)
        // startScan only asks for a scan; the results read below are whatever the system holds
        // now, possibly from an earlier scan.
        manager.startScan()
        val current = WifiHelper.currentSsid()
        val saved = manager.configuredNetworks.orEmpty().map { it.SSID.removeSurrounding("\"") }.toSet()
        // Networks with empty SSIDs are dropped, and each SSID keeps its strongest access point,
        // e.g. -70 and -55 dBm give -55.
        val list = manager.scanResults.orEmpty()
            .filter { it.SSID.isNotEmpty() }
            .groupBy { it.SSID }
            .map { (ssid, results) ->
                val result = results.maxByOrNull { it.level }!!
                val caps = result.capabilities ?: ""
                // WEP, WPA and EAP are tried in that order, so [WPA2-EAP-CCMP] gives WPA,
                // [RSN-SAE-CCMP] gives WPA through SAE, and [ESS] gives empty, an open network.
                val type = listOf("WEP", "WPA", "EAP").firstOrNull { caps.contains(it) }
                    ?: if (caps.contains("PSK") || caps.contains("SAE")) "WPA" else ""
                SortItem(ssid, caps, type, result.level, type.isNotEmpty(), ssid in saved, ssid == current)
            }
            .sortedWith(PriorityComparator())
        wifiList.postValue(list)
    }
}
