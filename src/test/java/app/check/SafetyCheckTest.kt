package app.check

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ui.adapter.DefaultTextItem
import app.ui.adapter.SafetyStatusItem
import app.ui.adapter.ScanHeadItem
import app.ui.adapter.ScanStatusItem
import app.ui.adapter.SpeedProgressItem
import app.ui.adapter.TextItem
import app.wifi.WifiHelper
import com.lxj.xpopup.impl.ConfirmPopupView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.misaren.wifi.bean.MDeviceInfo
import com.misaren.wifi.ui.check.SaftCheckFragment
import com.misaren.wifi.ui.device.DeviceActivity
import com.misaren.wifioc.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import server.ApiServer
import java.net.BindException
import java.net.InetAddress
import java.nio.file.Path
import java.time.Duration

/**
 * A very tall screen keeps every list row laid out, so find can reach rows that a RecyclerView
 * would not create off screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SafetyCheckTest {
    /**
     * Sets the theme before super.onCreate so views inflate with it, and commits the fragment with
     * commitNow so fragments[0] exists once setup() returns.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            supportFragmentManager.beginTransaction().add(android.R.id.content, SaftCheckFragment()).commitNow()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private lateinit var host: Host
    /**
     * fragment and state are getters, read afresh on every call, since host is rebuilt per test
     * and the state changes while waitUntil polls.
     */
    private val fragment get() = host.supportFragmentManager.fragments[0] as SaftCheckFragment
    private val state get() = fragment.checkViewModel.checkState.value

    @Before
    fun wifi() {
        // Other test runs on this machine may hold the port for a moment.
        val end = System.currentTimeMillis() + 60000
        // The loop ends when the constructor returns without a BindException; after 60 s the last
        // one is rethrown and fails the test.
        while (!::server.isInitialized) try {
            server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        } catch (e: BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(100)
        }
        AdManager.initialized = true
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setInetAddress(InetAddress.getByName("127.0.0.1"))
            shadowOf(this).setBSSID("02:00:00:00:00:01")
        })
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "[WEP][ESS]", -50, 2412)))
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100A8C0; dns1 = 0x08080808 })
        // A connected Wi-Fi network is the default; noNetworkShowsNoConnection replaces it with
        // null before building Host.
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        WifiHelper.init(app)
    }

    private fun connect(info: NetworkInfo?) =
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)

    @After
    fun stop() = server.stop()

    /**
     * Unlike the plain idle loops elsewhere, each pass moves the looper clock by step ms so the
     * check's delayed posts come due, and the final assert fails the test on timeout. A step of 0
     * runs only tasks already due.
     */
    private fun waitUntil(step: Long = 100, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun runCheck() {
        host = Robolectric.buildActivity(Host::class.java).setup().get()
        waitUntil { state == 1 && fragment.adapter.items.any { it is ScanStatusItem && it.scanState == 4 } }
    }

    private fun head(key: String) = fragment.adapter.items.first { it is ScanHeadItem && it.tags == listOf(key) } as ScanHeadItem

    /**
     * Depth-first search: a view is tested before its children, children are visited in index
     * order, and the first match or null is returned.
     */
    private fun View.find(predicate: (View) -> Boolean): View? = when {
        predicate(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(predicate) }
        else -> null
    }

    @Test
    fun fullCheckFillsEverySectionAndEndsDone() {
        runCheck()
        val status = fragment.adapter.items.first { it is ScanStatusItem } as ScanStatusItem
        assertEquals("体检完成", status.statusText)
        assertTrue(status.pingQuality in 0..3)
        assertTrue(head("net_detail").children.any { (it as TextItem).content == "127.0.0.1" })
        val safety = head("net_safe").children.map { it as SafetyStatusItem }.associate { it.title to it.safetyLevel }
        // Each safety row's title maps to its level; the levels come from the faked connection set
        // up in wifi().
        assertEquals(mapOf("加密方式" to 2, "DNS服务器" to 1, "ARP欺骗" to 3), safety)
        assertTrue((head("net_speed").children.single() as SpeedProgressItem).speed > 0)
        assertTrue(head("net_speed").subtitle!!.endsWith("KB/s"))
        assertEquals(1, head("online_device").children.size)
        waitUntil { host.findViewById<View>(com.misaren.wifi.R.id.amv).visibility == View.VISIBLE }
    }

    @Test
    fun noNetworkShowsNoConnection() {
        // connect(null) must come before runCheck builds Host, so the check starts with no active
        // network.
        connect(null)
        runCheck()
        assertEquals("无网络连接", (head("net_detail").children.single() as TextItem).content)
        assertTrue(head("net_speed").children.isEmpty())
    }

    @Test
    fun diagnosisResultReachesTheStatusItem() {
        runCheck()
        val status = fragment.adapter.items.first { it is ScanStatusItem } as ScanStatusItem
        // The diagnosis result lands in itemData after the check's end condition, so it is awaited
        // separately.
        waitUntil { status.itemData is JSONObject }
        val result = status.itemData as JSONObject
        assertEquals(3, result.getJSONObject("Ping").getInt("received"))
        assertEquals("127.0.0.1", result.getJSONObject("Host").getString("address"))
        val name = host.findViewById<View>(android.R.id.content).find { it.id == R.id.tv_name && (it as TextView).text.contains("received : 3") }
        assertTrue(name != null)
    }

    @Test
    fun deviceRowOpensTheDeviceList() {
        runCheck()
        val devices = fragment.checkViewModel.onlineDevices.value!!
        assertTrue(devices.any { it.address == "127.0.0.1" })
        host.findViewById<View>(android.R.id.content).find { it is TextView && it.text == "查看详情" }!!.performClick()
        val intent = shadowOf(host).nextStartedActivity
        // The devices travel as a parcelable array under data, equal element by element and in the
        // same order as onlineDevices.
        assertEquals(devices, intent.getParcelableArrayExtra("data")!!.map { it as MDeviceInfo })
        val list = Robolectric.buildActivity(DeviceActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(devices.size, rv.adapter!!.itemCount)
        // Idling lets the RecyclerView bind its rows before the first row's title is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(devices[0].address, rv.getChildAt(0).findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun backDuringACheckAsks() {
        host = Robolectric.buildActivity(Host::class.java).setup().get()
        // State 0 is the running check, the only time back is expected to ask before leaving.
        waitUntil { state == 0 }
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val popup = host.window.decorView.find { it is ConfirmPopupView } as ConfirmPopupView
        assertEquals("安全检测正在进行，确定要退出吗？", popup.content)
    }

    @Test
    fun leavingBeforeTheRetryAdLoadsShowsNoAd() {
        runCheck()
        // 100 ms passes the 80 ms delay after which the feed ad joins the list, as in
        // retryShowsTheAdThenChecksAgain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        host.findViewById<View>(com.misaren.wifi.R.id.amv).performClick()
        // The user leaves while the full-screen ad is still loading.
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun leavingJustAfterTheCheckEndsShowsNoAd() {
        host = Robolectric.buildActivity(Host::class.java).setup().get()
        // A step of 0 stops as soon as the ad list fills, before the clock reaches the list pass
        // that follows the check's end.
        waitUntil(0) { fragment.checkViewModel.adList.isNotEmpty() }
        // From here frames wait for the clock, so the main looper's time moves only as the test says.
        ShadowChoreographer.setPaused(true)
        // The list pass runs 80 ms after the check's end and posts the ad insert for 80 ms later.
        waitUntil(10) { fragment.adapter.items.getOrNull(1) is DefaultTextItem }
        // The fragment is removed while the ad insert is still pending; the test passes if the
        // later post neither crashes nor leaves a fragment.
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(host.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun leavingTheCheckReleasesItsFeedAd() {
        runCheck()
        // A lambda, so each call searches the current tree for the TextView placed directly in a
        // NativeAdContainer.
        val ad = { host.findViewById<View>(android.R.id.content).find { it is TextView && it.parent is NativeAdContainer } }
        waitUntil { ad() != null }
        val placeholder = ad()!!
        // replace with addToBackStack keeps the fragment but destroys its view, which is when the
        // feed ad view must lose its parent.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        host.supportFragmentManager.executePendingTransactions()
        assertNull(placeholder.parent)
    }

    @Test
    fun retryShowsTheAdThenChecksAgain() {
        runCheck()
        // The feed ad goes into the list 80 ms after the check ends; a user taps retry later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Clearing first keeps only the reports sent by this retry.
        server.adReports.clear()
        host.findViewById<View>(com.misaren.wifi.R.id.amv).performClick()
        waitUntil { state == 0 }
        waitUntil { state == 1 && fragment.adapter.items.any { it is ScanStatusItem && it.scanState == 4 } }
        // Ad 42 must report types 0, 1 and 2; containsAll ignores order and any extra reports.
        waitUntil { server.adReports.map { it.id() to it.type() }.containsAll(listOf(42 to 0, 42 to 1, 42 to 2)) }
    }
}
