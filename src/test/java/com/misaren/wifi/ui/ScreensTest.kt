/*
 * Runs the real CleanFragment and SpeedFragment in a bare activity with a hand-built navigation
 * graph in which home and result are empty fragments. A run that finishes is seen as a move to the
 * result destination, and its outcome is read from that entry's arguments. Helpers advance the
 * main looper clock until a condition holds, install packages with chosen flags and permissions,
 * and search the view tree for a text. tearDown resets the ad no-fill switch and stops a server a
 * test started.
 */
package com.misaren.wifi.ui

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.settings.AppSettings
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.lxj.xpopup.impl.ConfirmPopupView
import com.misaren.wifi.ui.clean.CleanFragment
import com.misaren.wifioc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity
    private lateinit var nav: NavController
    private var server: ApiServer? = null

    @After
    fun tearDown() {
        server?.stop()
        // noFill is static and outlives the test, so it is cleared here to keep one test's setting
        // out of the next.
        TTAdSdk.noFill = false
    }

    /** Hosts a small graph (home, clean, speed, result) and opens [target] from home. */
    private fun open(target: Int) {
        AppSettings.context = app
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        nav = host.navController
        val fragments = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        // With plain Fragment at result, reaching it runs no result screen, and the test sees only
        // the destination and its arguments. HOME only needs to differ from the other destination
        // ids.
        nav.graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java)).apply {
            listOf(HOME to Fragment::class.java, R.id.cleanFragment to CleanFragment::class.java,
                R.id.speedFragment to SpeedFragment::class.java, R.id.resultFragment to Fragment::class.java).forEach { (id, type) ->
                addDestination(FragmentNavigator.Destination(fragments).also { it.id = id; it.className = type.name })
            }
            startDestination = HOME
        }
        // Navigating from the start destination leaves home below the target on the back stack,
        // which is where leaving returns.
        nav.navigate(target)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper (and its clock) until done or 10 s pass. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each step moves the looper clock 100 ms, so delayed work and timers in the screens
            // advance, and sleeps 10 ms for background threads. On timeout it returns quietly and
            // the next assertion reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun onResult() = nav.currentDestination?.id == R.id.resultFragment

    /**
     * These are the arguments the screen passed when it navigated; both !! fail the test if there
     * is no entry or no bundle.
     */
    private fun args() = nav.currentBackStackEntry!!.arguments!!

    /**
     * Each package gets the given ApplicationInfo flags and requested permissions. The clean run
     * uses these to sort apps into user or system, and online or offline.
     */
    private fun install(name: String, flags: Int, vararg permissions: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            requestedPermissions = arrayOf(*permissions)
            applicationInfo = ApplicationInfo().also { it.packageName = name; it.flags = flags }
        })

    /**
     * Searches depth first and returns the first TextView whose text equals the given string, or
     * null.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun cleanEndsOnResultWithTheShareOfUserNetworkAppsAfterTheAd() {
        // Three packages are installed: a user app and a system app that request INTERNET, and a
        // user app that requests nothing.
        install("a.user", 0, Manifest.permission.INTERNET)
        install("a.system", ApplicationInfo.FLAG_SYSTEM, Manifest.permission.INTERNET)
        install("a.offline", 0)
        val shows = AppSettings.adShowCount
        open(R.id.cleanFragment)
        waitUntil(::onResult)
        assertEquals(0, args().getInt("type"))
        // One user and one system app use the network (two user apps once this app asks for it).
        val self = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        val selfOnline = self.requestedPermissions?.contains(Manifest.permission.INTERNET) == true
        // The expected value is the truncated percent of network apps that are user apps. If this
        // app is online, 2 of 3 gives 200 / 3 = 66; otherwise 1 of 2 gives 50.
        assertEquals(if (selfOnline) 66 else 50, args().getInt("cleanRes"))
        // Exactly one ad show must be counted for the run.
        assertEquals(shows + 1, AppSettings.adShowCount)
    }

    @Test
    fun backDuringTheRunAsksAndCancelLeaves() {
        open(R.id.cleanFragment)
        // Back during the run raises a ConfirmPopupView. The !! fails the test if no view shows
        // the clean_leave text.
        activity.onBackPressedDispatcher.onBackPressed()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        findText(content, app.getString(R.string.clean_leave))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HOME, nav.currentDestination?.id)
        // After leaving, the popup must also be gone from the content view.
        assertTrue((0 until content.childCount).none { content.getChildAt(it) is ConfirmPopupView })
    }

    @Test
    fun cleanWithoutAnAdStillEndsOnResult() {
        // With noFill set, the run has no ad to show and must still reach result with type 0.
        TTAdSdk.noFill = true
        open(R.id.cleanFragment)
        waitUntil(::onResult)
        assertEquals(0, args().getInt("type"))
    }

    @Test
    fun speedEndsOnResultWithPositiveSamples() {
        // Only this test starts ApiServer. The failure test below needs nothing listening on the
        // default port.
        server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        open(R.id.speedFragment)
        waitUntil(::onResult)
        assertEquals(1, args().getInt("type"))
        for (key in listOf("down_speed", "up_speed")) {
            val samples = args().getLongArray(key)!!
            // The key is the assertion message, so a failure names the sample array at fault.
            assertTrue(key, samples.isNotEmpty() && samples.all { it > 0 })
        }
    }

    @Test
    fun speedWithTheServerDownShowsTheFailure() {
        open(R.id.speedFragment)
        val big = activity.findViewById<TextView>(R.id.tv_speed)
        // With no server, the speed text must change to the failure string, and the screen must
        // stay on speed rather than move on to result.
        waitUntil { big.text == app.getString(R.string.speed_failed) }
        assertEquals(app.getString(R.string.speed_failed), big.text)
        assertEquals(R.id.speedFragment, nav.currentDestination?.id)
    }

    private companion object {
        const val HOME = 1
    }
}
