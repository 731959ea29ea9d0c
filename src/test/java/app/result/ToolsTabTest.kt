/*
 * Drives the tools tab through MainScreen, which launches the app, steps the looper and reports
 * the current navigation destination. tools() taps the second child of the main view's first child
 * to open the tab and waits for the rv_utils grid. Tests then tap items by text and check
 * destinations, toasts, loaded URLs, list items or drawn pixel colours. Tests that need the
 * backend start an ApiServer from the stub data; stopServer closes it and clears the no-fill flag
 * so later tests get filled ads again.
 */
package app.result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.MainScreen
import app.firstView
import app.update.ConfigGlobalFlag
import app.settings.AppSettings
import app.ui.adapter.NestedGroupItem
import base.adapter.ItemAdapterController
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.misaren.wifi.dslitem.AdItem
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.ui.SettingBottomSheetFragment
import com.misaren.wifi.ui.WebBottomSheetFragment
import com.misaren.wifi.ui.WebFullScreenPopup
import com.misaren.wifi.widget.NestedScrollWebView
import com.misaren.wifioc.R
import common.channel.ChannelMessageHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.nio.file.Path

/** The tools tab, from MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {
    private val screen = MainScreen()
    private var server: ApiServer? = null

    @After
    fun stopServer() {
        server?.stop()
        TTAdSdk.noFill = false
    }

    private fun tools() {
        screen.launch()
        ((screen.toMain().getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        screen.runUntil { screen.activity.findViewById<View?>(R.id.rv_utils) != null }
    }

    /** The settings item's red mark in the tools grid. */
    private fun settingsMark(): View? = screen.activity.findViewById<View?>(R.id.rv_utils)?.let { rv ->
        firstView(rv, TextView::class.java) { it.text == "设置" }
    }?.let { (it.parent as View).findViewById<View?>(R.id.mv_notic) }

    /** The colour drawn at the centre of [mark] (native graphics). */
    private fun drawn(mark: View): Int =
        Bitmap.createBitmap(mark.width, mark.height, Bitmap.Config.ARGB_8888).also { mark.draw(Canvas(it)) }
            .getPixel(mark.width / 2, mark.height / 2)

    /**
     * Dialog destinations sit in the nav host's child fragment manager, so sheets are looked up
     * there; singleOrNull gives null until the sheet exists, which runUntil can poll.
     */
    private inline fun <reified T : DialogFragment> sheet() = screen.activity.supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    @Test
    fun eachToolOpensItsScreenAndTheCleanToolPostsTheAppCount() {
        val running = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties")).also { server = it }
        tools()
        for ((text, target) in listOf("手机加速" to R.id.cleanFragment, "网络测速" to R.id.speedFragment,
                "安全检测" to R.id.saftCheckFragment, "设置" to R.id.settingBottomSheetFragment)) {
            screen.tap(text)
            screen.runUntil { screen.destination() == target }
            assertEquals(text, target, screen.destination())
            // Full screens are popped back to the main fragment before the next tap; the settings
            // sheet comes last and stays, so its arguments are read below.
            if (target != R.id.settingBottomSheetFragment) screen.nav.popBackStack(R.id.mainFragment, false)
        }
        assertEquals("设置", screen.nav.currentBackStackEntry!!.arguments!!.getString("title"))
        screen.runUntil { running.appCounts.isNotEmpty() }
        // The clean tool's count arrives asynchronously, and the single posted body is compared
        // whole as JSON text.
        assertEquals("""[{"id":61,"count":1,"type":0}]""", running.appCounts.single())
    }

    @Test
    fun gridThenTheOtherNetworksFeedAdOnNoFillThenTheComingSoonRow() {
        server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        // noFill makes the first ad source return nothing, so the list falls back to a native ad,
        // checked by its itemData type.
        TTAdSdk.noFill = true
        tools()
        val list = screen.activity.findViewById<RecyclerView>(R.id.rv_utils).adapter as ItemAdapterController
        screen.runUntil { list.items.lastOrNull() is AdItem }
        assertEquals(listOf(NestedGroupItem::class.java, AdItem::class.java), list.items.map { it.javaClass })
        assertTrue(list.items.last().itemData is NativeUnifiedADData)
        // itemCount is 3 while items holds two entries, so the adapter shows one row beyond its
        // items, the coming-soon row looked for next.
        assertEquals(3, list.itemCount)
        val comingSoon = { firstView(screen.activity.findViewById(R.id.rv_utils), TextView::class.java) { it.text == "精彩即将呈现..." } }
        screen.runUntil { comingSoon() != null }
        assertNotNull(comingSoon())
    }

    @Test
    fun routerAdminOpensTheDhcpServerPageOrSaysItFailed() {
        tools()
        screen.tap("WiFi管理")
        // With no DHCP server address set yet, the tap only toasts the failure.
        assertEquals("获取服务器地址失败", ShadowToast.getTextOfLatestToast())
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 127.0.0.1, as DhcpInfo holds it (first byte lowest).
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007f })
        screen.tap("WiFi管理")
        val popup = firstView(screen.activity.findViewById(android.R.id.content), WebFullScreenPopup::class.java)!!
        // The WebView's shadow records the last URL loaded, built here from the server address.
        assertEquals("http://127.0.0.1", shadowOf(firstView(popup, WebView::class.java)).lastLoadedUrl)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anUpdateMarksTheSettingsToolAndAnEmptyStringClearsIt() {
        tools()
        screen.runUntil { settingsMark()?.visibility == View.GONE }
        ChannelMessageHub.send(AppUpdate(9, "1.0.9", "", false, "", ""), "update_tips")
        // drawn needs a laid-out mark, since Bitmap.createBitmap throws on a zero width or height.
        screen.runUntil { settingsMark()?.run { isShown && width > 0 } == true }
        // The centre pixel must be the mark's red, which only native graphics mode actually draws.
        assertEquals(0xFFF44336.toInt(), drawn(settingsMark()!!))
        ChannelMessageHub.send("", "update_tips")
        screen.runUntil { settingsMark()?.visibility == View.GONE }
        assertEquals(View.GONE, settingsMark()?.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsSheetChecksForUpdatesOpensTheAgreementAndKeepsTheSwitch() {
        server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        // A cleared record and auto-check turned off give the manual check a clean start, and let
        // the switch click below prove that it turns auto-check on.
        AppSettings.appUpdateRecord = null
        AppSettings.autoCheckUpdate = false
        tools()
        screen.tap("设置")
        screen.tap("检查更新")
        // The manual check is done once ConfigGlobalFlag.currentPopup is attached to a parent.
        screen.runUntil { ConfigGlobalFlag.currentPopup?.parent != null }
        val mark = sheet<SettingBottomSheetFragment>()!!.requireView().findViewById<View>(R.id.mv_update)
        screen.runUntil { mark.isShown && mark.width > 0 }
        assertEquals(0xFFF44336.toInt(), drawn(mark))
        ConfigGlobalFlag.currentPopup!!.dismiss()
        sheet<SettingBottomSheetFragment>()!!.requireView().findViewById<View>(R.id.rl_switch).performClick()
        assertTrue(AppSettings.autoCheckUpdate)
        screen.tap("用户协议")
        screen.runUntil { screen.destination() == R.id.webBottomSheetFragment }
        assertEquals(R.id.webBottomSheetFragment, screen.destination())
        // The sheet's view is created after navigation settles, so it is polled for before the
        // WebView is read.
        screen.runUntil { sheet<WebBottomSheetFragment>()?.view != null }
        val web = sheet<WebBottomSheetFragment>()!!.requireView().findViewById<NestedScrollWebView>(R.id.web)
        assertEquals(screen.activity.getString(R.string.agreement_url), shadowOf(web).lastLoadedUrl)
    }
}
