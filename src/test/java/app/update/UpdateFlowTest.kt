/*
 * Tests the app-update flow in three parts. The first is when UpdateCheckTask puts up the update
 * popup. The second is the check against the server, and the third is the download, which verifies
 * its MD5, resumes a cut file and starts the install. JUnit builds a new instance per test, so
 * each test gets its own application, ApiServer, UpdateConfigModel and activity, and stopServer
 * closes the server afterwards. Whether the popup shows is read from ConfigGlobalFlag.currentPopup
 * having a parent. Server work is awaited by idling the main looper, or with runBlocking on the IO
 * dispatcher for downloads.
 */
package app.update

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.api.ApiRepository
import app.config.UpdateConfigModel
import app.download.DownloadUI
import app.settings.AppSettings
import com.google.gson.Gson
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.AppUpdateRecord
import com.misaren.wifi.bean.Cmasterlct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.io.File
import java.io.RandomAccessFile
import java.net.URL
import java.nio.file.Path
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    /**
     * AppSettings.context is set here because property initializers run in order, before the model
     * and activity below are built.
     */
    private val app = RuntimeEnvironment.getApplication().also { AppSettings.context = it }
    private val server = ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
    private val model = UpdateConfigModel(app)
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until done or 5 s pass. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun update(code: Int, must: Boolean = false, apk: String = "http://h/apk/wifi.apk") =
        AppUpdate(code, "1.0.$code", "fixes", must, apk, "00")

    private fun record(version: Int, daysAgo: Int) {
        // Each day is 86,400,000 ms. So record(7, 29) dates the record 29 days back, inside the
        // 30-day wait for the same version, and record(7, 31) falls outside it.
        val time = Date(System.currentTimeMillis() - daysAgo * 86_400_000L)
        AppSettings.appUpdateRecord =
            Gson().toJson(AppUpdateRecord(version, SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)))
    }

    /** Runs the check on result; whether the update popup is on screen then. */
    private fun shown(result: AppUpdate): Boolean {
        // The task is called directly with result, so no request is made; !! fails the test if no
        // popup was ever created.
        UpdateCheckTask(model, activity, false)(result)
        return ConfigGlobalFlag.currentPopup!!.parent != null
    }

    @Test
    fun popupRules() {
        record(7, 0)
        assertTrue("mandatory, despite a fresh record", shown(update(7, must = true)))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("a mandatory update stays on back", ConfigGlobalFlag.currentPopup!!.parent != null)
        assertFalse("no apk_url", shown(update(8, must = true, apk = "")))
        assertTrue("newer than the record", shown(update(8)))
        record(7, 29)
        assertFalse("same version within 30 days", shown(update(7)))
        record(7, 31)
        assertTrue("same version past 30 days", shown(update(7)))
        assertFalse("past 30 days, no apk_url", shown(update(7, apk = "")))

        // Turning the offer down (back) saves the record, so the same version waits again.
        AppSettings.appUpdateRecord = null
        assertTrue(shown(update(7)))
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(ConfigGlobalFlag.currentPopup!!.parent != null)
        assertFalse(shown(update(7)))
    }

    private fun check(versionCode: Int, needToast: Boolean) {
        // Sends the real config request with this version code. UpdateCheckTask handles an offered
        // update, and UpdateToastTask toasts when needToast is true; check returns once isUpdating
        // clears or 5 s pass.
        model.launchApiRequest(
            apiDSL = WifiConfigLoadRequest(
                model, versionCode, 10,
                UpdateCheckTask(model, activity, needToast), UpdateToastTask(model, needToast, activity)
            )
        )
        waitUntil { !ConfigGlobalFlag.isUpdating }
    }

    @Test
    fun checkAgainstServerShowsTheUpdateOrToastsTheFailure() {
        AppSettings.appUpdateRecord = null
        // Version 6 is older than the server's offer, so hasUpdate is set and the popup attaches.
        check(6, false)
        assertTrue(model.hasUpdate && ConfigGlobalFlag.updateChecked)
        assertTrue(ConfigGlobalFlag.currentPopup!!.parent != null)
        ConfigGlobalFlag.currentPopup!!.dismiss()

        // Up to date: the settings sheet's manual check toasts the server's message.
        check(7, true)
        assertFalse(model.hasUpdate)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    /** Downloads as ListFilterRunnable does; the state it ends in. */
    private fun download(cmasterlct: Cmasterlct): DownloadUI.State {
        // DownloadTask is itself the suspend block that withContext runs on the IO dispatcher;
        // idling afterwards lets state updates posted to the main looper land before the state is
        // read.
        runBlocking { withContext(Dispatchers.IO, DownloadTask(cmasterlct, activity)) }
        shadowOf(Looper.getMainLooper()).idle()
        return ConfigGlobalFlag.downloadProgress.state.value!!.state
    }

    @Test
    fun downloadChecksMd5ResumesAndInstalls() {
        val promoted = runBlocking { ApiRepository.service.cmasterlct().unwrap() }
        // The durl of the server's promoted app is fetched directly to get the bytes the download
        // must reproduce.
        val bytes = URL(promoted.durl).readBytes()
        val file = File(app.getExternalFilesDir("Download"), "cleaner.apk")
        val starts = shadowOf(app)

        // With a checksum that differs from the file's, the download ends FAILED, leaves no file
        // and starts no activity.
        assertEquals(DownloadUI.State.FAILED, download(Cmasterlct("p", promoted.durl, "0".repeat(32))))
        assertFalse(file.exists())
        assertNull(starts.nextStartedActivity)

        assertEquals(DownloadUI.State.DONE, download(promoted))
        assertArrayEquals(bytes, file.readBytes())
        val install = starts.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install URI comes from the app's FileProvider under its downloads path, typed as an
        // APK.
        assertEquals("content://com.misaren.wifioc.fileprovider/downloads/cleaner.apk", install.data.toString())

        // Half the file lost: the record resumes it from there.
        RandomAccessFile(file, "rw").use { it.setLength(bytes.size / 2L) }
        // The resumed file must match byte for byte and start a second install.
        assertEquals(DownloadUI.State.DONE, download(promoted))
        assertArrayEquals(bytes, file.readBytes())
        assertEquals(Intent.ACTION_VIEW, starts.nextStartedActivity.action)
    }
}
