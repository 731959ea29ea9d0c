/*
 * Builds a bare activity whose NavHostFragment runs a small hand-made graph, so a tab fragment can
 * be tested with real navigation. The helpers the tab uses get the application first. The host
 * must be committed with commitNow before its navController can hand out the navigators that the
 * destinations are built from. The start fragment gets id 1, the clean, speed and safety-check ids
 * open empty Fragments, and the Wi-Fi details id opens the real bottom sheet as a dialog
 * destination.
 */
package app

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.ads.AdManager
import app.settings.AppSettings
import app.wifi.WifiHelper
import com.misaren.wifi.ui.wifi.WifiDetalBottomSheetFragment
import com.misaren.wifioc.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Hosts [start] in an activity with a small graph of the destinations the Wi-Fi tab opens. */
fun hostTab(start: Class<out Fragment>): Pair<AppCompatActivity, NavController> {
    // The banner's button pulses for ever: frames must take time, or idling never ends.
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    WifiHelper.init(activity.application)
    AppSettings.context = activity.application
    AdManager.init(activity.application)
    val host = NavHostFragment()
    // Making the host the primary navigation fragment is what lets tests reach the shown screen
    // through primaryNavigationFragment's child fragment manager.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host)
        .setPrimaryNavigationFragment(host).commitNow()
    val nav = host.navController
    val provider = nav.navigatorProvider
    val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
    val screens = provider.getNavigator(FragmentNavigator::class.java)
    val sheets = provider.getNavigator(DialogFragmentNavigator::class.java)
    graph.addDestination(FragmentNavigator.Destination(screens).apply { id = 1; className = start.name })
    for (id in listOf(R.id.cleanFragment, R.id.speedFragment, R.id.saftCheckFragment)) {
        graph.addDestination(FragmentNavigator.Destination(screens).apply { this.id = id; className = Fragment::class.java.name })
    }
    graph.addDestination(DialogFragmentNavigator.Destination(sheets).apply {
        id = R.id.wifiDetalBottomSheetFragment; className = WifiDetalBottomSheetFragment::class.java.name
    })
    // The start id is set before the graph is assigned, because assigning a graph navigates to its
    // start destination at once.
    graph.startDestination = 1
    nav.graph = graph
    return activity to nav
}
