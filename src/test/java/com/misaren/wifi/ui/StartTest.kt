/*
 * Runs the app's start-up in Robolectric through MainScreen: launch, the splash with its ad, the
 * two-tab main screen, and leaving by back presses. Some tests start an ApiServer on the fixed
 * DEFAULT_PORT from a properties file, one from an edited copy, and some start none. JUnit builds
 * a new StartTest for each test, so each gets a fresh MainScreen. A started server stays in server
 * so stopServer can stop it, pass or fail. Conditions that wait on posted ad callbacks are awaited
 * with screen.runUntil rather than asserted at once.
 */
package com.misaren.wifi.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.MainScreen
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifioc.R
import common.channel.ChannelMessageHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Null unless startServer ran, which the safe call in stopServer allows for.
     */
    private var server: ApiServer? = null
    private val screen = MainScreen()
    /**
     * A getter, so screen.activity is read at each use, after launch, not once when the test
     * object is built.
     */
    private val activity get() = screen.activity

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Besides building the server, this keeps it for stopServer; gdtSplashSkipGoesToMainOnce
     * passes its edited copy instead of the default file.
     */
    private fun startServer(data: Path = Path.of("stubs/server/data.properties")) =
        ApiServer(ApiServer.DEFAULT_PORT, data).also { server = it }

    @Test
    fun ttSplashAdSwallowsBackThenMainExitsThroughTheFullScreenAd() {
        val running = startServer()
        screen.launch()
        screen.runUntil { activity.findViewById<FrameLayout>(R.id.fl_ad).childCount > 0 }
        screen.back()
        assertEquals(R.id.splashFragment, screen.destination())
        val ctl = screen.toMain()
        // The exact AdReport(12, 0) must be among those the server recorded by the time main
        // shows.
        assertTrue(running.adReports.contains(ApiServer.AdReport(12, 0)))
        assertEquals(2, ctl.tabCount)
        // Wi-Fi tab -> tools tab, then the toast, then the exit ad (slot 7), whose close exits.
        screen.back()
        assertEquals(1, ctl.currentTab)
        screen.back()
        assertEquals(activity.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        screen.back()
        // The third back does not finish at once, because finishing follows the exit ad's close,
        // which arrives later; hence the wait.
        screen.runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverDownGoesStraightToMainAndDoubleBackExits() {
        screen.launch()
        val ctl = screen.toMain()
        ctl.setCurrentTab(1)
        // Without a server, two backs from tab 1 exit, and the second finishes with no wait.
        screen.back()
        assertFalse(activity.isFinishing)
        screen.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gdtSplashSkipGoesToMainOnce() {
        val data = Files.createTempFile("data", ".properties")
        // Only the value of ad.1 changes, from TTKP to GDKP, in a temp copy; the shared file under
        // stubs/server stays as it is.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.properties")).replace("ad.1=TTKP", "ad.1=GDKP"))
        startServer(data)
        screen.launch()
        screen.runUntil { activity.findViewById<View>(R.id.skip_view).isShown }
        activity.findViewById<View>(R.id.skip_view).performClick()
        screen.toMain()
        // The stand-in ends its splash a second later; that must not navigate again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(R.id.mainFragment, screen.destination())
    }

    @Test
    fun badgeDotAndToUtilsFollowTabsAndEvents() {
        screen.launch()
        val ctl = screen.toMain()
        val tabs = ctl.getChildAt(0) as ViewGroup
        // Tab 0 starts with its dot visible; visiting tab 1 and coming back hides it.
        assertEquals(View.VISIBLE, ctl.getMsgView(0).visibility)
        tabs.getChildAt(1).performClick()
        tabs.getChildAt(0).performClick()
        assertEquals(View.GONE, ctl.getMsgView(0).visibility)

        // An AppUpdate on update_tips shows the dot on tab 1; an empty string on the same key
        // hides it again.
        ChannelMessageHub.send(AppUpdate(9, "1.0.9", "", false, "", ""), "update_tips")
        screen.runUntil { ctl.getMsgView(1).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, ctl.getMsgView(1).visibility)
        ChannelMessageHub.send("", "update_tips")
        screen.runUntil { ctl.getMsgView(1).visibility == View.GONE }
        assertEquals(View.GONE, ctl.getMsgView(1).visibility)

        ChannelMessageHub.send(true, "to_utils")
        screen.runUntil { ctl.currentTab == 1 }
        assertEquals(1, ctl.currentTab)
    }

    /**
     * Shared body of the last two tests: on a fresh main screen, tapping the view with this text
     * must reach the target destination.
     */
    private fun tapOnMainOpens(text: String, target: Int) {
        screen.launch()
        screen.toMain()
        screen.tap(text)
        screen.runUntil { screen.destination() == target }
        assertEquals(target, screen.destination())
    }

    @Test
    fun wifiTabToolOpensTheSpeedTest() = tapOnMainOpens("网络测速", R.id.speedFragment)

    @Test
    fun junkBannerOpensTheAcceleration() = tapOnMainOpens("立即加速", R.id.cleanFragment)
}
