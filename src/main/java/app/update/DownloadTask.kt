package app.update

import android.content.Context
import android.net.Uri
import android.os.Environment
import app.download.FileDownloader
import com.misaren.wifi.bean.Cmasterlct
import com.misaren.wifi.db.AppDataBase
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Fetches url into the app's external Downloads folder, resuming from a cached record when it has
 * a file path; md5 is the file's expected MD5. It is a coroutine block: run it off the main thread.
 */
class DownloadTask(private val url: String, private val md5: String, private val context: Context) :
    suspend (CoroutineScope) -> Unit {

    /** The cleaner app's download. */
    constructor(cmasterlct: Cmasterlct, context: Context) : this(cmasterlct.durl, cmasterlct.hash, context)

    override suspend operator fun invoke(scope: CoroutineScope) {
        var filename: String? = Uri.parse(url).lastPathSegment
        //未解析出文件名时,取链接最后一段
        if (filename == null) {
            // "a/b/x.apk" gives "x.apk"; with no '/', lastIndexOf is -1 and the whole URL is used.
            filename = url.substring(url.lastIndexOf('/') + 1)
        }
        val record =
            AppDataBase.Inner.instant
                .cacheDao().getRecord(url) ?: run {
                // With no cached record, a fresh download starts.
                val downloader = FileDownloader()
                downloader.updateUI =
                    { downloadUI -> ConfigGlobalFlag.downloadHelper.updateState(downloadUI) }
                downloader.download(
                    url, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                    md5.lowercase(), cacheable = true
                )
                return
            }
        val downloader = FileDownloader()

        Logger.log("comm", record.toString())
        // A record without a file path starts over, and no updateUI is attached.
        if (record.filePath.isNullOrEmpty()) {
            downloader.download(
                url, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                md5.lowercase(), cacheable = true
            )
            return
        }
        //已有下载记录,按记录继续下载
        downloader.url = record.url
        downloader.fileName = record.fileName
        downloader.filePath = record.filePath
        downloader.fileSize = record.fileSize
        downloader.tagetMd5 = record.tagetMd5
        downloader.cancel = true
        downloader.updateUI = { downloadUI ->
            ConfigGlobalFlag.downloadHelper
                .updateState(downloadUI)
        }
        downloader.toggle {}
    }

}
