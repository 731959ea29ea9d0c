/*
 * Runs the speed test in one coroutine tied to the view lifecycle. Blocking network work runs on
 * IO, and every UI update runs on the main thread. Ping, download and upload run strictly in turn,
 * and each phase's status goes from running to done. sample() turns the byte stream into KB/s
 * readings and updates the big value as it goes. On success, the sample arrays go to the result
 * page and this screen leaves the back stack. An IOException in any phase marks that phase failed.
 */
package com.misaren.wifi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.result.SpeedStatusJob
import app.ui.adapter.SpeedCenterItem
import base.adapter.ItemAdapterController
import com.misaren.wifi.BuildConfig
import com.misaren.wifi.widget.progress.NounProgressBar
import com.misaren.wifioc.R
import common.base.BaseFragment
import common.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The speed test against the app's API server: ping (round trip of a small GET), then download
 * and upload, each sampled in KB/s while its bytes move. The samples go to the result page.
 */
class SpeedFragment : BaseFragment() {

    /**
     * One adapter whose center item holds the ping, download and upload values.
     */
    private val adapter = ItemAdapterController()

    private val center = SpeedCenterItem()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_speed, container, false)
        view.findViewById<RecyclerView>(R.id.rv_speed).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SpeedFragment.adapter
        }
        return view
    }

    override fun lazyLoad() {
        adapter.appendItem(center)
        viewLifecycleOwner.lifecycleScope.launch {
            SpeedStatusJob(this@SpeedFragment).execute()
            // The phase running now: 1 download, 2 upload (a failed ping counts as the download's).
            var slot = 1
            try {
                // ping() blocks on the network, so it runs on IO; its milliseconds fill speed_ms.
                val ping = withContext(Dispatchers.IO) { ping() }
                showCenter { pingValue = getString(R.string.speed_ms, ping) }
                showStatus(1, 0)
                val down = withContext(Dispatchers.IO) { download() }
                showStatus(1, 1)
                // The average of the samples is a Double: for example, 800, 1000 and 1200 give
                // 1000 KB/s. An empty array averages to NaN, which toInt turns into 0.
                showCenter { downloadValue = getString(R.string.speed_kbs, down.average().toInt()) }
                // Set before the upload starts, so any failure from here on is shown on the upload
                // line.
                slot = 2
                showStatus(2, 0)
                val up = withContext(Dispatchers.IO) { upload() }
                showStatus(2, 1)
                showCenter { uploadValue = getString(R.string.speed_kbs, up.average().toInt()) }
                // popUpTo speedFragment, inclusive, removes this screen, so back on the result
                // page does not rerun the test.
                findNavController().navigate(
                    R.id.resultFragment, bundleOf("type" to 1, "down_speed" to down, "up_speed" to up),
                    NavOptions.Builder().setPopUpTo(R.id.speedFragment, true).build()
                )
            } catch (e: IOException) {
                // The server cannot be reached: the running phase and the big value show the failure.
                Logger.log(logTag, e.toString())
                // Only the phase that threw is marked failed; the other status line keeps its last
                // text.
                showStatus(slot, 2)
                // A speed of 0 empties the bar.
                showSpeedValue(0, getString(R.string.speed_failed))
            }
        }
    }

    /** The big value: [text] as written, and the bar filled by [speed] (KB/s) up to [FULL_SPEED]. */
    fun showSpeedValue(speed: Int, text: String) {
        requireView().findViewById<TextView>(R.id.tv_speed).text = text
        // The bar shows the speed as a percent of FULL_SPEED, capped at 100: 1024 KB/s gives 25,
        // and 8000 gives 100.
        requireView().findViewById<NounProgressBar>(R.id.speed_progress).progress = minOf(100f, speed * 100f / FULL_SPEED)
    }

    /** Slot 1 download, 2 upload; state -1 waiting, 0 running, 1 done, 2 failed. */
    fun showStatus(slot: Int, state: Int) {
        // Any slot other than 1 is shown as upload.
        val phase = getString(if (slot == 1) R.string.speed_download else R.string.speed_upload)
        val stateText = getString(
            when (state) {
                0 -> R.string.speed_running
                1 -> R.string.speed_done
                2 -> R.string.speed_failed
                else -> R.string.speed_wait
            }
        )
        // For example, slot 2 with state 1 writes the upload label and the done text into
        // tv_status_2.
        requireView().findViewById<TextView>(if (slot == 1) R.id.tv_status_1 else R.id.tv_status_2).text = "$phase $stateText"
    }

    private fun showCenter(change: SpeedCenterItem.() -> Unit) {
        center.change()
        // Rebinds only the center item, matched by identity.
        adapter.updateItem { it === center }
    }

    /**
     * Both timeouts are 10 s. A stalled connect or read throws SocketTimeoutException, an
     * IOException that lazyLoad's catch handles.
     */
    private fun open(path: String): HttpURLConnection =
        (URL(BuildConfig.BASE_URL + path).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MILLIS
            readTimeout = TIMEOUT_MILLIS
        }

    /** Milliseconds of one small GET, there and back. */
    private fun ping(): Long {
        val start = System.nanoTime()
        // The time includes connecting, sending the request and reading the whole one-byte body;
        // use closes the stream.
        open("speed/download?size=1").inputStream.use { it.readBytes() }
        // Integer division turns nanoseconds into milliseconds, so a round trip under 1 ms reads
        // 0.
        return (System.nanoTime() - start) / 1_000_000
    }

    private suspend fun download(): LongArray {
        val connection = open("speed/download?size=$DOWNLOAD_BYTES")
        // read returns -1 at end of stream, which ends sample().
        return connection.inputStream.use { input -> sample { buffer -> input.read(buffer) } }
    }

    private suspend fun upload(): LongArray {
        val connection = open("speed/upload").apply {
            doOutput = true
            // The body size is declared up front, so the body is streamed instead of held whole in
            // memory.
            setFixedLengthStreamingMode(UPLOAD_BYTES)
        }
        // left counts bytes still to send. Each step writes at most one buffer and returns -1 once
        // left reaches 0. The buffer is never filled, so zeros are sent.
        var left = UPLOAD_BYTES
        val samples = connection.outputStream.use { output ->
            sample { buffer ->
                if (left == 0) -1 else minOf(left, buffer.size).also { output.write(buffer, 0, it); left -= it }
            }
        }
        // Reading responseCode waits for the server's reply; any status other than 200 becomes an
        // IOException, so the upload line shows failed.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("upload: HTTP ${connection.responseCode}")
        return samples
    }

    /**
     * Moves bytes with [step] (bytes moved, -1 at the end) and takes one sample in KB/s per
     * [SAMPLE_BYTES], shown as it is taken.
     */
    private suspend fun sample(step: (ByteArray) -> Int): LongArray {
        val buffer = ByteArray(BUFFER_BYTES)
        val samples = ArrayList<Long>()
        var bytes = 0L
        var start = System.nanoTime()
        while (true) {
            val count = step(buffer)
            if (count > 0) bytes += count
            // A sample is taken each time 256 KB have built up, plus one at the end for the
            // remainder. The end sample needs bytes > 0, so an empty tail adds none.
            if (bytes >= SAMPLE_BYTES || count < 0 && bytes > 0) {
                // Converts bytes per nanosecond into KB/s: 262144 bytes in 0.5 s gives 262144 ×
                // 10^9 / 1024 / 5×10^8 = 512. The elapsed time is at least 1 ns, so there is no
                // division by zero.
                val speed = bytes * 1_000_000_000L / 1024 / maxOf(1L, System.nanoTime() - start)
                // Stored samples are at least 1, while the shown value can be 0.
                samples += maxOf(1L, speed)
                // The steps run on IO; this switches to Main for the view update and waits for it.
                withContext(Dispatchers.Main) { showSpeedValue(speed.toInt(), getString(R.string.speed_kbs, speed)) }
                bytes = 0
                // The clock restarts after the UI update, so the next sample's time does not
                // include that update.
                start = System.nanoTime()
            }
            if (count < 0) return samples.toLongArray()
        }
    }

    private companion object {
        /**
         * About 16 download samples and 8 upload samples of 256 KB each; a read can overshoot a
         * sample boundary.
         */
        const val DOWNLOAD_BYTES = 4 * 1024 * 1024
        const val UPLOAD_BYTES = 2 * 1024 * 1024
        const val SAMPLE_BYTES = 256 * 1024
        /**
         * Each step moves at most 16 KB, so roughly 16 steps make one sample.
         */
        const val BUFFER_BYTES = 16 * 1024
        const val TIMEOUT_MILLIS = 10_000
        /** The speed (KB/s) that fills the bar. */
        const val FULL_SPEED = 4096
    }
}
