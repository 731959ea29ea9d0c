/*
 * Checks that ActivityAdHelper, once attached with a close callback, shows its ad only once across
 * two refresh calls, the first made before the ad has loaded. Each main-looper idle runs the
 * posted load and show callbacks.
 */
package common.helper

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityAdHelperTest {

    @Test
    fun showsTheAttachedAdOnceWhenItIsLoaded() {
        // AdManager gets its own activity, which is only built and not set up.
        AdManager.init(Robolectric.buildActivity(AppCompatActivity::class.java).get())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var closed = 0
        ActivityAdHelper.attach(activity) { closed++ }
        // Asked before the ad has loaded: it shows as soon as it is.
        ActivityAdHelper.refresh(activity)
        shadowOf(Looper.getMainLooper()).idle()
        ActivityAdHelper.refresh(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
    }
}
