/*
 * Starts the app in Robolectric to look at its first screen. It opens ApiServer on its default
 * port unless that port is already taken, then launches MainActivity. It advances the main looper
 * until navigation reaches mainFragment and gives the first tab two more seconds of looper time.
 * Then it prints the visible texts and saves a picture of the window. The finally block stops the
 * server only when this run started it.
 */
package com.misaren.wifi

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.misaren.wifi.ui.MainActivity
import com.misaren.wifioc.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import server.ApiServer
import java.io.File
import java.net.BindException
import java.nio.file.Path
import java.time.Duration

/**
 * The app's start command (README): launches MainActivity in Robolectric with the API server
 * stand-in (started here unless one is already running), lets the splash pass, prints the visible
 * screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // A BindException means the port is taken, and the run uses whatever server already
        // listens there. The server variable stays null, so finally leaves that server running.
        val server = try {
            ApiServer(ApiServer.DEFAULT_PORT, Path.of("stubs/server/data.properties"))
        } catch (e: BindException) {
            null
        }
        try {
            // The user grants the location permission the Wi-Fi list asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            // Frames run only as the clock is advanced: the junk banner's pulse never ends.
            ShadowChoreographer.setPaused(true)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
            // The loop is bounded by ten seconds of wall time. Each step moves the looper clock
            // 100 ms and sleeps 20 ms so that work on other threads can post its results.
            val end = System.currentTimeMillis() + 10_000
            while (nav.currentDestination?.id != R.id.mainFragment && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            // Lets the first tab load its list.
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            val root = activity.window.decorView
            texts(root).forEach { println(it) }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The target directory must already exist, since opening the output stream does not
            // create it.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: target/screen.png")
        } finally {
            server?.stop()
        }
    }

    /**
     * Walks the view tree depth first in child order. A view hidden itself or through an ancestor
     * adds nothing, and blank texts are dropped. Buttons and other TextView subclasses are printed
     * too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
