/*
 * Drives ResultFragment in a bare host activity whose navigation graph is built in code. Every
 * destination the screen can leave for is an empty Blank fragment, so a test sees where a button
 * or back press leads by reading the current destination id. Each test starts ApiServer, opens the
 * result screen with a type and its result arguments, and binds single rows to press their action
 * buttons. The tests cover rows, back presses around ads, usage access and the cleaner app.
 */
package com.misaren.wifi.ui

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.config.UpdateConfigModel
import app.ui.adapter.DefaultTextItem
import app.ui.adapter.SpeedResultItem
import base.adapter.AdapterItem
import base.adapter.ItemAdapterController
import com.misaren.wifi.bean.AdConfig
import com.misaren.wifi.dslitem.DslResultHeadItem
import com.misaren.wifioc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import server.ApiServer
import java.io.File
import java.nio.file.Path

class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the activity and the fragment views inflate
        // with the app's AppCompat theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/**
 * An empty destination: reaching it leaves only its id to check.
 */
class Blank : Fragment()

@RunWith(RobolectricTestRunner::class)
class ResultFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<HostActivity>
    private lateinit var host: NavHostFragment

    @Before
    fun start() {
        // The port may be held for a while by another test run on this machine.
        server = (1..240).firstNotNullOf {
            runCatching { ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties")) }
                .getOrElse { Thread.sleep(500); null }
        }
        AdManager.initialized = true
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        host = NavHostFragment()
        // commitNow attaches the host at once, so its navController exists when the graph is set
        // below. As primary navigation fragment the host also handles back presses.
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        host.navController.apply {
            graph = createGraph(startDestination = R.id.mainFragment) {
                fragment<Blank>(R.id.mainFragment)
                fragment<Blank>(R.id.cleanFragment)
                fragment<Blank>(R.id.speedFragment)
                fragment<Blank>(R.id.saftCheckFragment)
                // The four actions lead to Blank destinations with the ids the result screen
                // navigates by, so its buttons and back press resolve in this small graph.
                fragment<ResultFragment>(R.id.resultFragment) {
                    action(R.id.action_resultFragment_to_mainFragment) { destinationId = R.id.mainFragment }
                    action(R.id.action_resultFragment_to_cleanFragment) { destinationId = R.id.cleanFragment }
                    action(R.id.action_resultFragment_to_speedFragment) { destinationId = R.id.speedFragment }
                    action(R.id.action_resultFragment_to_saftCheckFragment) { destinationId = R.id.saftCheckFragment }
                }
            }
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs only the tasks already due on the main looper, without moving its clock, and sleeps so
     * that background threads can post. After five seconds of wall time it returns quietly and
     * leaves the next assertion to report.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Navigates with the arguments and runs the main looper so the fragment and its view are
     * created. It returns the fragment that NavHostFragment made primary, which is the one now
     * shown.
     */
    private fun open(args: Bundle): ResultFragment {
        host.navController.navigate(R.id.resultFragment, args)
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment as ResultFragment
    }

    private val destination get() = host.navController.currentDestination?.id

    private fun rows(f: ResultFragment) =
        f.requireView().findViewById<RecyclerView>(R.id.rv_content).adapter as ItemAdapterController

    /** Binds the row that [pick] finds and returns its view. */
    private fun row(f: ResultFragment, pick: (AdapterItem) -> Boolean): View {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_content)
        val adapter = rows(f)
        val pos = adapter.items.indexOfFirst(pick)
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos))
        adapter.bindViewHolder(holder, pos)
        return holder.itemView
    }

    private fun titled(title: String): (AdapterItem) -> Boolean = { it is DefaultTextItem && it.title == title }

    @Test
    fun typeZeroShowsHeadSpeedRowAndSafetyLast() {
        // Type 0 with cleanRes is what a finished cleaning run passes. The list must start with
        // DslResultHeadItem and end with the DefaultTextItem checked below.
        val f = open(bundleOf("type" to 0, "cleanRes" to 30))
        val items = rows(f).items
        assertTrue(items[0] is DslResultHeadItem)
        assertEquals("安全体检", (items.last() as DefaultTextItem).title)
        // The row's action button shows the row's own title, and pressing it leads to the speed
        // destination.
        val speed = row(f, titled("网络测速")).findViewById<TextView>(R.id.mb_action)
        assertEquals("网络测速", speed.text.toString())
        speed.performClick()
        assertEquals(R.id.speedFragment, destination)
    }

    @Test
    fun backBeforeTheFeedAdAnswersReturnsToMain() {
        // The ad config is set on the activity-scoped UpdateConfigModel before the screen opens.
        ViewModelProvider(controller.get()).get(UpdateConfigModel::class.java).adConfigs.value = listOf(AdConfig(0, "GDXXL"))
        host.navController.navigate(R.id.resultFragment, bundleOf("type" to 0, "cleanRes" to 30))
        // The page shows and asks for its feed ad; the answer stays queued while the user leaves.
        host.childFragmentManager.executePendingTransactions()
        controller.get().onBackPressedDispatcher.onBackPressed()
        host.childFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.mainFragment, destination)
    }

    @Test
    fun typeOneShowsSpeedResultAndOpensCleanAndCheck() {
        // Type 1 carries download and upload samples as long arrays, and its list must start with
        // SpeedResultItem.
        val f = open(bundleOf("type" to 1, "down_speed" to longArrayOf(1000, 1400), "up_speed" to longArrayOf(10)))
        assertTrue(rows(f).items[0] is SpeedResultItem)
        row(f, titled("wifi可加速")).findViewById<View>(R.id.mb_action).performClick()
        assertEquals(R.id.cleanFragment, destination)
        // After popping back, the ResultFragment on top is looked up again instead of reusing f,
        // and its row is bound afresh.
        host.navController.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        val again = host.childFragmentManager.primaryNavigationFragment as ResultFragment
        row(again, titled("安全体检")).findViewById<View>(R.id.mb_action).performClick()
        assertEquals(R.id.saftCheckFragment, destination)
    }

    @Test
    fun backShowsTheExitAdThenReturnsToMain() {
        val f = open(bundleOf("type" to 1))
        // Back is pressed only after the exit ad has loaded. Afterwards the fragment must report
        // skipAd and the graph must be back on main.
        waitUntil { f.fullScreenVideoAd != null }
        controller.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(f.skipAd)
        assertEquals(R.id.mainFragment, destination)
    }

    @Test
    fun redoButtonRunsTheAccelerationAgain() {
        val f = open(bundleOf("type" to 0, "cleanRes" to 30))
        f.requireView().findViewById<View>(R.id.amv).performClick()
        // The wait covers any delay before the screen moves to clean.
        waitUntil { destination == R.id.cleanFragment }
        assertEquals(R.id.cleanFragment, destination)
    }

    @Test
    fun usageAccessButtonOpensSettingsAndGrantedAccessUpdatesTheHead() {
        val f = open(bundleOf("type" to 0, "cleanRes" to 30))
        row(f) { it is DslResultHeadItem }.findViewById<View>(R.id.mb_action).performClick()
        // peek leaves the intent queued, so the next line can still read it.
        waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        val now = System.currentTimeMillis()
        val usm = controller.get().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Adding a daily usage record from the last second is how this test grants usage access.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName("a").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build())
        // Pausing and resuming gives the screen a new resume. Then 300 ms of looper time pass,
        // after which the head is expected at state 0.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(0, (rows(f).items[0] as DslResultHeadItem).state)
    }

    @Test
    fun usageAccessAfterComingBackOpensSettingsOnce() {
        open(bundleOf("type" to 0, "cleanRes" to 30))
        // Leaving for clean and popping back rebuilds the screen's view before the head button is
        // pressed.
        host.navController.navigate(R.id.cleanFragment)
        shadowOf(Looper.getMainLooper()).idle()
        host.navController.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        val f = host.childFragmentManager.primaryNavigationFragment as ResultFragment
        row(f) { it is DslResultHeadItem }.findViewById<View>(R.id.mb_action).performClick()
        waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        // nextStartedActivity removes each intent it returns, so a null on the second read proves
        // the press started exactly one activity.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    /** Opens a speed result after the config (with its cleaner-app promotion) has loaded. */
    private fun cleanerRow(): View {
        // The model is scoped to the activity, so any code that asks the activity's
        // ViewModelProvider for it gets this loaded instance.
        val model = ViewModelProvider(controller.get()).get(UpdateConfigModel::class.java)
        model.loadAdConfig()
        // The row is searched for only after cmasterlct has become non-null.
        waitUntil { model.cmasterlct != null }
        return row(open(bundleOf("type" to 1)), titled("发现大量上网垃圾")).findViewById(R.id.mb_action)
    }

    @Test
    fun cleanerRowOpensTheInstalledApp() {
        val pm = shadowOf(controller.get().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.example.cleaner" })
        // A launcher activity registered for the package lets a launcher-intent lookup for it
        // resolve, so the row can start that app.
        pm.addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.cleaner"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.cleaner"; name = "Main" } })
        cleanerRow().performClick()
        assertEquals("com.example.cleaner", shadowOf(controller.get()).nextStartedActivity.component?.packageName)
    }

    @Test
    fun cleanerRowDownloadsTheAppWhenMissing() {
        cleanerRow().performClick()
        // The download goes to the app's external Downloads directory. The wait ends once the file
        // reaches its expected full size, since a file still being written is shorter.
        val apk = File(controller.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cleaner.apk")
        waitUntil { apk.length() == 262144L }
        assertEquals(262144L, apk.length())
    }
}
