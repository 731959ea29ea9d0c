/*
 * Drives MainActivity under Robolectric. The constructor grants location and pauses frames. launch
 * must run before any other member, because activity is lateinit. Later steps advance the main
 * looper by hand: runUntil polls, toMain waits for the main destination, tap finds and clicks
 * views by text, and back presses back.
 */
package app

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.flyco.tablayout.CommonTabLayout
import com.misaren.wifi.ui.MainActivity
import com.misaren.wifioc.R
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** MainActivity from its start, driven as a user drives it (location granted). */
class MainScreen {
    /**
     * Set only by launch; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var activity: MainActivity

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Frames run only as the test advances the clock: the junk banner's pulse never ends.
        ShadowChoreographer.setPaused(true)
    }

    val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    /**
     * Null while the graph has no current destination.
     */
    fun destination() = nav.currentDestination?.id

    /** Runs the main looper in 100 ms steps until done or 5 s (real time) pass. */
    fun runUntil(done: () -> Boolean) {
        // The limit is wall-clock time, not looper time. On timeout the loop just ends, and
        // callers check the outcome themselves, as toMain does with assertEquals.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives work on other threads time to post back to the main looper.
            Thread.sleep(20)
        }
    }

    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun toMain(): CommonTabLayout {
        runUntil { destination() == R.id.mainFragment }
        assertEquals(R.id.mainFragment, destination())
        // Advances a further 300 ms of looper time before reading the tab layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity.findViewById(R.id.ctl)
    }

    fun back() {
        activity.onBackPressed()
        // Advances 100 ms of looper time, so posted work from the back press runs before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps the nearest clickable view holding the shown text [text], in the open dialog first. */
    fun tap(text: String) {
        // Searches a showing dialog's window first, then the activity's, and returns the first
        // visible TextView whose text matches exactly.
        val find = {
            listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window, activity.window)
                .firstNotNullOfOrNull { window -> firstView(window.decorView, TextView::class.java) { it.isShown && it.text.toString() == text } }
        }
        runUntil { find() != null }
        var v: View? = find()
        // Climbs to the nearest clickable ancestor. If the text was never found or no ancestor is
        // clickable, v is null and the !! throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }
}

/** The first view of [type] under [root] (itself included) that passes [test]. */
fun <T : View> firstView(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
    if (type.isInstance(root) && test(type.cast(root))) type.cast(root)
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstView(g.getChildAt(it), type, test) } }
