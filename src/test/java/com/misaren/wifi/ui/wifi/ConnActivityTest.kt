/*
 * Robolectric tests of ConnActivity, opened either with a SortItem as JSON, as a Wi-Fi row tap
 * does, or with no item for manual entry. They check the action button's text and enabled state,
 * the password field, what reaches Robolectric's shadow WifiManager, and how conn_state events
 * from ChannelMessageHub change the button. They also check which ad ends up in fl_ad when
 * TTAdSdk.noFill and AdStandIn.noFill make loads fail. setUp initialises AdManager and WifiHelper
 * before every test, and tearDown stops any server and clears both flags.
 */
package com.misaren.wifi.ui.wifi

import android.content.Intent
import android.net.NetworkInfo.DetailedState
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdManager
import app.wifi.WifiHelper
import app.wifimanager.SortItem
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.misaren.wifioc.R
import com.qq.e.comm.AdStandIn
import common.channel.ChannelMessageHub
import kotlinx.android.synthetic.main.activity_conn.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import server.ApiServer
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /** WifiHelper keeps the first test's context, so its manager is the one the screen uses. */
    private val wifiManager get() = WifiHelper.wifiManager!!
    private var server: ApiServer? = null

    @Before
    fun setUp() {
        AdManager.init(app)
        WifiHelper.init(app)
    }

    @After
    fun tearDown() {
        server?.stop()
        // Both flags are static, so without this reset a test that sets one would leave it set for
        // the next test.
        TTAdSdk.noFill = false
        AdStandIn.noFill = false
    }

    /** Opens the screen as a Wi-Fi row tap does: the row's SortItem as JSON under "data". */
    private fun open(item: SortItem?): ConnActivity {
        val intent = Intent(app, ConnActivity::class.java)
        if (item != null) intent.putExtra("data", Gson().toJson(item))
        // setup() takes the activity through create, start and resume; the idle then runs posted
        // work that falls due within 500 ms of looper time.
        return Robolectric.buildActivity(ConnActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Advances the paused main looper's clock and runs every task due within millis, including
     * those that TTAdSdk.post delays.
     */
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Depth-first search for a TextView whose text is exactly text; it is used to find the WPA
     * choice under the window's decor view.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Delivers state on the conn_state key, then idles so the screen has reacted before the caller
     * asserts.
     */
    private fun send(state: DetailedState) {
        ChannelMessageHub.send(state, "conn_state")
        idle()
    }

    @Test
    fun openNetworkFromTheListConnectsThroughWifiManager() {
        // An open network: capabilities [ESS] list no security, so a single click must configure
        // and enable it.
        val activity = open(SortItem(ssid = "Cafe", capabilities = "[ESS]", rssi = -50))
        assertEquals("无", activity.tv_password_type.text.toString())
        activity.mb_action.performClick()
        val config = wifiManager.configuredNetworks.single { it.SSID == "\"Cafe\"" }
        // lastEnabledNetwork is a pair whose first element is the network id last passed to
        // enableNetwork.
        assertEquals(config.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
        assertFalse(activity.mb_action.isEnabled)
    }

    @Test
    fun manualWpaNeedsNameAndPassword() {
        val activity = open(null)
        assertFalse(activity.mb_action.isEnabled)
        activity.brl_type.performClick()
        idle()
        findText(activity.window.decorView, "WPA")!!.performClick()
        idle()
        assertEquals(View.VISIBLE, activity.el_password.visibility)
        assertFalse(activity.mb_action.isEnabled)
        // The name field's own watcher enables the button before a password is typed.
        activity.et_name.setText("Home")
        activity.mb_action.performClick()
        assertEquals("wifi名称或者密码为空", ShadowToast.getTextOfLatestToast())
        activity.et_password.setText("secret123")
        assertTrue(activity.mb_action.isEnabled)
        activity.mb_action.performClick()
        // WifiConfiguration keeps an ASCII SSID and a WPA passphrase in double quotes. single
        // fails if the clicks made more than one Home config.
        assertEquals("\"secret123\"", wifiManager.configuredNetworks.single { it.SSID == "\"Home\"" }.preSharedKey)
    }

    @Test
    fun connStateEventsSetTheButton() {
        val activity = open(SortItem(ssid = "Cafe", capabilities = "[WPA2-PSK-CCMP]", securityType = "WPA", encrypted = true))
        assertFalse(activity.mb_action.isEnabled)
        send(DetailedState.CONNECTING)
        assertEquals("连接中", activity.mb_action.text.toString())
        assertFalse(activity.el_password.isEnabled)
        send(DetailedState.FAILED)
        assertEquals("连接", activity.mb_action.text.toString())
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast())
        // CONNECTED counts as success only while the connection info's SSID matches the opened
        // network. With Other, the button returns to its idle text and is enabled again.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("Cafe")
        shadowOf(wifiManager).setConnectionInfo(info)
        send(DetailedState.CONNECTED)
        assertEquals("连接成功", activity.mb_action.text.toString())
        shadowOf(info).setSSID("Other")
        send(DetailedState.CONNECTED)
        assertEquals("连接", activity.mb_action.text.toString())
        assertTrue(activity.mb_action.isEnabled)
    }

    /** Opens the manual screen with the API stand-in serving slot 6 (TTLJXXL) and waits for its ad. */
    private fun openWithAd(): ConnActivity {
        server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        val activity = open(null)
        // Polls for up to 5000 ms of wall time, ending as soon as adConfigs is non-empty.
        // Alternately idling the looper and sleeping lets work on other threads finish and its
        // posted results land.
        val end = System.currentTimeMillis() + 5000
        while (activity.viewModel.adConfigs.value.isNullOrEmpty() && System.currentTimeMillis() < end) {
            idle(20)
            Thread.sleep(20)
        }
        // One more idle runs the zero-delay ad load callbacks and any fallback load they start.
        idle()
        return activity
    }

    @Test
    fun ttNoFillFallsBackToGdt() {
        // When TT loads answer with no fill, the GDT layout must be the one placed in fl_ad.
        TTAdSdk.noFill = true
        val activity = openWithAd()
        assertNotNull(activity.fl_ad.findViewById(R.id.llGdRoot))
        assertTrue(activity.adShown)
    }

    @Test
    fun noFillOnBothNetworksEndsWithoutAnAd() {
        TTAdSdk.noFill = true
        AdStandIn.noFill = true
        val activity = openWithAd()
        assertEquals(0, activity.fl_ad.childCount)
        assertFalse(activity.adShown)
    }
}
