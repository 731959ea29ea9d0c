/*
 * Checks the config load and ad reporting against a local ApiServer built from the stub data file.
 * Tests that need the server start it themselves, and stopServer stops it after each test; the
 * unreachable case never starts one. Results arrive asynchronously, so waitUntil idles the main
 * looper between short sleeps until the expected value appears.
 */
package app.api

import android.os.Looper
import app.ads.AdEvent
import app.ads.EventHelper
import app.config.UpdateConfigModel
import app.report.AdReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class ApiLayerTest {
    private var server: ApiServer? = null

    private fun startServer() =
        ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties")).also { server = it }

    /** Runs the main looper until done or 5 s pass. */
    private fun waitUntil(done: () -> Boolean) {
        // waitUntil gives up quietly after 5 s; the assertions that follow then report the
        // failure.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun configModelLoadsAdSlotsAndEventHelperPicksTheSlotCode() {
        startServer()
        val model = UpdateConfigModel(RuntimeEnvironment.getApplication())
        model.loadAdConfig()
        waitUntil { model.adConfigs.value != null }
        assertEquals("TTKP", EventHelper.getCode(1, model.adConfigs.value))
        // Slot 1 has a code in the loaded config and slot 3 has none, so getCode returns null for
        // it.
        assertEquals(null, EventHelper.getCode(3, model.adConfigs.value))
    }

    @Test
    fun unreachableServerLeavesTheAdSlotsEmpty() {
        val model = UpdateConfigModel(RuntimeEnvironment.getApplication())
        model.loadAdConfig()
        waitUntil { model.adConfigs.value != null }
        // With no server the load still finishes: the slots become an empty list rather than
        // staying null, which is also what ends waitUntil.
        assertEquals(emptyList<Any>(), model.adConfigs.value)
        assertEquals(null, model.cmasterlct)
    }

    @Test
    fun adReportReachesTheServer() {
        val running = startServer()
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(42, 1))
        waitUntil { running.adReports.isNotEmpty() }
        assertTrue(running.adReports.contains(ApiServer.AdReport(42, 1)))
    }
}
