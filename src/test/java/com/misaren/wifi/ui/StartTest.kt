package com.misaren.wifi.ui

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import com.misaren.wifioc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var server: ApiServer? = null
    private lateinit var activity: MainActivity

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
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // MainFragment does not compile yet (it needs the tabs' fragments): a plain one stands in.
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".MainFragment")) Fragment() else super.instantiate(classLoader, className)
        }
        activity = controller.setup().get()
    }

    private fun toMain() {
        runUntil { destination() == R.id.mainFragment }
        assertEquals(R.id.mainFragment, destination())
    }

    private fun back() {
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun ttSplashAdSwallowsBackThenGoesToMain() {
        val running = startServer()
        launch()
        runUntil { activity.findViewById<FrameLayout>(R.id.fl_ad).childCount > 0 }
        back()
        assertEquals(R.id.splashFragment, destination())
        toMain()
        assertTrue(running.adReports.contains(ApiServer.AdReport(12, 0)))
    }

    @Test
    fun serverDownGoesStraightToMain() {
        launch()
        toMain()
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
}
