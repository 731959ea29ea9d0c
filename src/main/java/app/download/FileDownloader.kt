/*
 * Downloads one file with pause and resume and reports every state change through updateUI.
 * download starts afresh and toggle pauses or resumes; both run transfer on the IO dispatcher.
 * transfer fetches the missing bytes with a Range request, then checks the MD5 and either installs
 * or discards the file. Pausing only sets the volatile cancel flag, which the copy loop polls
 * before each read.
 */
package app.download

import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.settings.AppSettings
import app.update.UpdateHolder
import com.misaren.wifi.db.AppDataBase
import com.misaren.wifi.db.DownloadRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

/** A download's state for the screens: [progress] in percent of the file. */
class DownloadUI(val url: String, val progress: Int, val state: State) {
    enum class State { RUNNING, PAUSED, DONE, FAILED }
}

/** The latest state of the app's download (ConfigGlobalFlag.downloadProgress). */
class DownloadProgress {
    val state = MutableLiveData<DownloadUI>()

    /**
     * postValue works from the download thread; several posts made before the main thread runs
     * reach observers as only the last.
     */
    fun updateState(downloadUI: DownloadUI) = state.postValue(downloadUI)
}

/**
 * Downloads url to filePath, resuming from the bytes already there, checks the file's MD5 and
 * then opens the installer on it. A cacheable download keeps its record in the database, so a
 * later one (see DownloadTask) resumes it.
 */
class FileDownloader {
    var url = ""
    var fileName = ""
    var filePath: String? = null

    /** The whole file's length; 0 until the server has told it. */
    var fileSize = 0L
    var tagetMd5 = ""

    /** True while no transfer runs: before it starts, paused, or ended. */
    @Volatile
    var cancel = true
    /**
     * Invoked on the IO thread that runs the transfer.
     */
    var updateUI: ((DownloadUI) -> Unit)? = null
    private var cacheable = true

    /** Downloads url into file from its first byte; returns when the download has ended. */
    suspend fun download(url: String, file: File, md5: String, cacheable: Boolean) {
        this.url = url
        fileName = file.name
        filePath = file.path
        // fileSize 0, together with the deleted file, makes transfer fetch from byte 0.
        fileSize = 0
        tagetMd5 = md5
        this.cacheable = cacheable
        file.delete()
        cancel = false
        withContext(Dispatchers.IO) { transfer() }
    }

    /** Resumes a stopped download (cancel true) or pauses the running one; then runs [then]. */
    suspend fun toggle(then: () -> Unit) {
        // Pausing returns at once while the loop stops on its next read; resuming suspends until
        // the transfer ends, so then runs after it.
        cancel = !cancel
        if (!cancel) withContext(Dispatchers.IO) { transfer() }
        then()
    }

    private fun transfer() {
        val file = File(filePath!!)
        try {
            file.parentFile?.mkdirs()
            val from = file.length()
            // When the file already reaches the known size, no request is made and it goes
            // straight to the MD5 check.
            if (fileSize == 0L || from < fileSize) fetch(file, from)
        } catch (e: IOException) {
            cancel = true
            report(file, DownloadUI.State.FAILED)
            return
        }
        // cancel set during the copy means a pause, and the partial file is kept.
        if (cancel) return report(file, DownloadUI.State.PAUSED)
        cancel = true
        if (md5Of(file).equals(tagetMd5, ignoreCase = true)) {
            report(file, DownloadUI.State.DONE)
            install(file)
        } else {
            // A broken file is not resumed: the next download starts over.
            file.delete()
            AppDataBase.Inner.instance.cacheDao().delete(url)
            report(file, DownloadUI.State.FAILED)
        }
    }

    /** Appends the bytes from [from] on, asking for them with a Range header. */
    private fun fetch(file: File, from: Long) {
        val request = Request.Builder().url(url)
        if (from > 0) request.header("Range", "bytes=$from-")
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            val body = response.body()!!
            // A server that ignores the range sends the whole file again.
            val append = response.code() == 206
            // Example: a 206 with 2,000,000 bytes after 3,000,000 on disk gives 5,000,000; a 200
            // gives the body length and rewrites the file from the start.
            fileSize = (if (append) from else 0) + body.contentLength()
            // Saved with the total size on every fetch, so a later resume knows where the file
            // ends.
            if (cacheable) {
                AppDataBase.Inner.instance.cacheDao()
                    .save(DownloadRecord(url, fileName, filePath, fileSize, tagetMd5))
            }
            FileOutputStream(file, append).use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var lastPercent = -1
                while (!cancel) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    // 2,500,000 of 5,000,000 gives 50; only whole-percent changes are sent, so a
                    // fetch sends at most about 101 updates.
                    val percent = (file.length() * 100 / fileSize).toInt()
                    if (percent != lastPercent) {
                        lastPercent = percent
                        updateUI?.invoke(DownloadUI(url, percent, DownloadUI.State.RUNNING))
                    }
                }
            }
        }
    }

    private fun report(file: File, state: DownloadUI.State) {
        // 0 when the size was never learned, which avoids dividing by zero.
        val progress = if (fileSize > 0) (file.length() * 100 / fileSize).toInt() else 0
        updateUI?.invoke(DownloadUI(url, progress, state))
    }

    /** Opens the installer on file through the app's FileProvider (res/xml/file_paths). */
    private fun install(file: File) {
        val context = AppSettings.context
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, UpdateHolder.mimeTypeMap.getMimeType(file.extension))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    private companion object {
        val client = OkHttpClient()

        fun md5Of(file: File): String {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Two lowercase hex digits per byte give 32 characters; a negative byte prints
            // unsigned, so -1 becomes ff.
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
