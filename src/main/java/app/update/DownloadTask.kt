package app.update

import android.content.Context
import android.os.Environment
import app.download.FileDownloader
import base.net.ScreenMetrics
import com.misaren.wifi.bean.Cmasterlct
import com.misaren.wifi.db.AppDataBase
import util.log.Logger
import java.io.File

/**
 * Fetches durl into the app's external Downloads folder, resuming from a cached record when it has
 * a file path.
 */
class DownloadTask(private val cmasterlct: Cmasterlct, private val context: Context) {

    suspend operator fun invoke() {
        var filename: String? = ScreenMetrics.resolveName(cmasterlct.durl)
        //未解析出文件名时,取链接最后一段
        if (filename == null) {
            // "a/b/x.apk" gives "x.apk"; with no '/', lastIndexOf is -1 and the whole URL is used.
            filename = cmasterlct.durl.substring(cmasterlct.durl.lastIndexOf('/') + 1)
        }
        val record =
            AppDataBase.Inner.instant
                .cacheDao().getRecord(cmasterlct.durl) ?: run {
                // With no cached record, a fresh download starts.
                val downloader = FileDownloader()
                downloader.download(
                    cmasterlct.durl, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                    cmasterlct.hash.toLowerCase(), cacheable = true
                )
                downloader.updateUI =
                    { downloadUI -> ConfigGlobalFlag.downloadHelper.updateState(downloadUI) }
                return
            }
        val downloader = FileDownloader()

        Logger.log("comm", record.toString())
        // A record without a file path starts over, and no updateUI is attached.
        if (record.filePath.isNullOrEmpty()) {
            downloader.download(
                cmasterlct.durl, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                cmasterlct.hash.toLowerCase(), cacheable = true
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
