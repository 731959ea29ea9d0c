package com.misaren.wifi.ui

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.flyco.tablayout.CommonTabLayout
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifioc.R
import common.channel.ChannelMessageHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var server: ApiServer? = null
    private lateinit var activity: MainActivity

    @Before
    fun grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Frames run only as the test advances the clock: the junk banner's pulse never ends.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun startServer(data: Path = Path.of("stubs/server/data.properties")) =
        ApiServer(ApiServer.DEFAULT_PORT, data).also { server = it }

    private fun destination() =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
            .navController.currentDestination?.id

    /** Runs the main looper in 100 ms steps until done or 5 s (real time) pass. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun toMain(): CommonTabLayout {
        runUntil { destination() == R.id.mainFragment }
        assertEquals(R.id.mainFragment, destination())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity.findViewById(R.id.ctl)
    }

    private fun back() {
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun ttSplashAdSwallowsBackThenMainExitsThroughTheFullScreenAd() {
        val running = startServer()
        launch()
        runUntil { activity.findViewById<FrameLayout>(R.id.fl_ad).childCount > 0 }
        back()
        assertEquals(R.id.splashFragment, destination())
        val ctl = toMain()
        assertTrue(running.adReports.contains(ApiServer.AdReport(12, 0)))
        assertEquals(2, ctl.tabCount)
        // Wi-Fi tab -> tools tab, then the toast, then the exit ad (slot 7), whose close exits.
        back()
        assertEquals(1, ctl.currentTab)
        back()
        assertEquals(activity.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        back()
        runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverDownGoesStraightToMainAndDoubleBackExits() {
        launch()
        val ctl = toMain()
        ctl.setCurrentTab(1)
        back()
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gdtSplashSkipGoesToMainOnce() {
        val data = Files.createTempFile("data", ".properties")
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.properties")).replace("ad.1=TTKP", "ad.1=GDKP"))
        startServer(data)
        launch()
        runUntil { activity.findViewById<View>(R.id.skip_view).isShown }
        activity.findViewById<View>(R.id.skip_view).performClick()
        toMain()
        // The stand-in ends its splash a second later; that must not navigate again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(R.id.mainFragment, destination())
    }

    @Test
    fun badgeDotAndToUtilsFollowTabsAndEvents() {
        launch()
        val ctl = toMain()
        val tabs = ctl.getChildAt(0) as ViewGroup
        assertEquals(View.VISIBLE, ctl.getMsgView(0).visibility)
        tabs.getChildAt(1).performClick()
        tabs.getChildAt(0).performClick()
        assertEquals(View.GONE, ctl.getMsgView(0).visibility)

        ChannelMessageHub.send(AppUpdate(9, "1.0.9", "", false, "", ""), "update_tips")
        runUntil { ctl.getMsgView(1).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, ctl.getMsgView(1).visibility)
        ChannelMessageHub.send("", "update_tips")
        runUntil { ctl.getMsgView(1).visibility == View.GONE }
        assertEquals(View.GONE, ctl.getMsgView(1).visibility)

        ChannelMessageHub.send(true, "to_utils")
        runUntil { ctl.currentTab == 1 }
        assertEquals(1, ctl.currentTab)
    }

    /** Taps the nearest clickable view holding the shown text [text]. */
    private fun tap(text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        runUntil { find(activity.window.decorView) != null }
        var v: View? = find(activity.window.decorView)
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun wifiTabToolOpensTheSpeedTest() {
        launch()
        toMain()
        tap("网络测速")
        runUntil { destination() == R.id.speedFragment }
        assertEquals(R.id.speedFragment, destination())
    }

    @Test
    fun junkBannerOpensTheAcceleration() {
        launch()
        toMain()
        tap("立即加速")
        runUntil { destination() == R.id.cleanFragment }
        assertEquals(R.id.cleanFragment, destination())
    }
}
