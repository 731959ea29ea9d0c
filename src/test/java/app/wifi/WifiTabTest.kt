/*
 * Tests the Wi-Fi tab's list, with the fragment hosted by hostTab in its small navigation graph.
 * device() fakes Wi-Fi and location as on, with three scan results and Home connected. open()
 * builds the tab and gives the permission request time to answer. rows skips the adapter's first
 * two items, so only the state or network rows are compared. Tests drive the list through views, a
 * broadcast, the pull-to-refresh listener or the AndPermission bridge, and check the rows, started
 * intents and the popups or sheets that open.
 */
package app.wifi

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.hostTab
import app.ui.adapter.TextItem
import app.ui.adapter.WifiListItem
import app.ui.adapter.WifiStateItem
import app.wifimanager.SortItem
import base.adapter.ItemAdapterController
import com.google.gson.Gson
import com.lxj.xpopup.impl.ConfirmPopupView
import com.misaren.wifi.ui.wifi.WifiDetalBottomSheetFragment
import com.misaren.wifi.ui.wifi.WifiItemPopup
import com.misaren.wifioc.R
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiTabTest {

    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun scan(ssid: String, caps: String, level: Int) = ScanResult().apply {
        // The level makes each BSSID distinct: for -60 the string 00:11:22:33:44:0-60 has 19
        // characters, and takeLast(17) leaves :11:22:33:44:0-60.
        SSID = ssid; BSSID = "00:11:22:33:44:0$level".takeLast(17); capabilities = caps; this.level = level
    }

    /** Wi-Fi on with three networks, "Home" (the weakest) the current one. */
    private fun device(granted: Boolean = true) {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(wifi).setScanResults(listOf(scan("Cafe", "[ESS]", -60), scan("Home", "[WPA2-PSK-CCMP][ESS]", -80), scan("Office", "[WPA2-PSK-CCMP][ESS]", -40)))
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Home".toByteArray()).setRssi(-80).build())
    }

    private fun open(): WifiFragment {
        // hostTab pauses the Choreographer, so looper time moves only through idleFor here.
        val (activity, _) = hostTab(WifiFragment::class.java)
        // The permission request answers from its own thread.
        repeat(6) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        // The tab is the nav host's child, reached through the primary navigation fragment that
        // hostTab set.
        return activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as WifiFragment
    }

    private fun rows(fragment: WifiFragment) = fragment.adapter.items.drop(2)

    private fun clickRow(fragment: WifiFragment, ssid: String) {
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_main)
        // A fixed 1080 by 4000 layout makes the RecyclerView create view holders, which
        // findViewHolderForAdapterPosition needs in order to return non-null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // The index is taken from the full item list, not rows(), because adapter positions count
        // the first two items too.
        val index = fragment.adapter.items.indexOfFirst { (it.itemData as? SortItem)?.ssid == ssid }
        rv.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<ViewGroup>(R.id.rl_wifi).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun listsScanResultsWithTheConnectedNetworkFirst() {
        device()
        val names = rows(open()).map { (it as WifiListItem).itemData as SortItem }.map { it.ssid to it.connected }
        // Home lists first as connected even though it is the weakest; the rest follow by
        // strength, Office at -40 before Cafe at -60.
        assertEquals(listOf("Home" to true, "Office" to false, "Cafe" to false), names)
    }

    @Test
    fun wifiTurnedOffReloadsTheListToTheWifiOffRow() {
        device()
        val fragment = open()
        wifi.isWifiEnabled = false
        // The system's broadcast, which the app's receiver passes on as "wifi_state".
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Modes name the state rows: 0 here with Wi-Fi off, 2 for location off and 1 for a denied
        // permission in the tests below.
        assertEquals(listOf(0), rows(fragment).map { (it as WifiStateItem).mode })
    }

    @Test
    fun locationOffShowsItsRowWhoseButtonOpensTheSettingsThenAPullListsTheNetworks() {
        device()
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setLocationEnabled(false)
        val fragment = open()
        assertEquals(listOf(2), rows(fragment).map { (it as WifiStateItem).mode })
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_main)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // Position 2 is the first row after the two skipped items, here the location-off row.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.mb_open).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).nextStartedActivity.action)
        location.setLocationEnabled(true)
        // What a pull on the list runs.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(fragment.requireView().findViewById(R.id.srl_ref), "mListener").onRefresh()
        repeat(6) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        assertEquals(listOf("Home", "Office", "Cafe"), rows(fragment).map { ((it as WifiListItem).itemData as SortItem).ssid })
    }

    /** Answers AndPermission's next request as a user who denies it (its bridge activity, run by hand). */
    private fun denyNextRequest() {
        var intent: Intent? = null
        // Polls up to 50 times, 20 ms apart, keeping only a started BridgeActivity intent; other
        // started intents are consumed and dropped.
        repeat(50) {
            if (intent != null) return@repeat
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BridgeActivity::class.java.name }
        }
        // intent!! fails the test if no request was started within about a second.
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, intent!!).setup().get()
        val asked = shadowOf(bridge).lastRequestedPermission
        // The shadow's recorded request code is answered with one denied result.
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1) { PackageManager.PERMISSION_DENIED })
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    @Test
    fun deniedPermissionShowsTheDeniedRowWhoseRetryEndsInThePermissionPopup() {
        device(granted = false)
        // The system binds AndPermission's bridge service for the app's requests.
        val bridge = Robolectric.buildService(BridgeService::class.java).create().get()
        // Binding the bridge's component returns this instance's binder, and onServiceConnected is
        // called at once, so requests reach BridgeService without a real system service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BridgeService::class.java), bridge.onBind(null))
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        val fragment = open()
        // The first request comes from open(); denying it leaves the denied row.
        denyNextRequest()
        assertEquals(listOf(1), rows(fragment).map { (it as WifiStateItem).mode })
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_main)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.mb_open).performClick()
        // The retry asks again, and a second denial ends in the confirm popup with the location
        // permission tips.
        denyNextRequest()
        val content = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val popup = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ConfirmPopupView>().single()
        assertEquals(app.getString(R.string.location_permission_tips), popup.contentTextView!!.text.toString())
    }

    @Test
    fun openNetworkOpensTheConnectScreenWithItsJson() {
        device()
        val fragment = open()
        // Cafe is open ([ESS] only), so the tap starts ConnActivity with the network as JSON under
        // data rather than showing a popup.
        clickRow(fragment, "Cafe")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.misaren.wifi.ui.wifi.ConnActivity", intent.component!!.className)
        val item = Gson().fromJson(intent.getStringExtra("data"), SortItem::class.java)
        // An open network has an empty securityType and encrypted false; rssi is the scan level.
        assertEquals(listOf("Cafe", "", "-60", "false"), listOf(item.ssid, item.securityType, "${item.rssi}", "${item.encrypted}"))
    }

    @Test
    fun connectedNetworkOpensThePopupWhoseDetailsSheetListsTheNetwork() {
        device()
        val fragment = open()
        clickRow(fragment, "Home")
        val content = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val popup = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<WifiItemPopup>().single()
        val menu = popup.findViewById<RecyclerView>(R.id.rv_content)
        menu.measure(0, 0); menu.layout(0, 0, 1080, 400)
        // Position 2 of the popup menu opens the details sheet, which sits among the nav host's
        // child fragments as a dialog destination of hostTab's graph.
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val sheet = fragment.requireActivity().supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.filterIsInstance<WifiDetalBottomSheetFragment>().single()
        val list = sheet.requireView().findViewWithTag<RecyclerView>("def_rv").adapter as ItemAdapterController
        val details = list.items.map { (it as TextItem).title to it.content }.toMap()
        assertEquals("Home", details["名称"])
        // -80 dBm is the connection's RSSI from device().
        assertEquals("-80 dBm", details["信号强度"])
    }
}
