/*
 * Runs as a suspend function to download the file at cmasterlct.durl into the app's external
 * Downloads directory, checked against the lowercased hash. A cache record looked up by that URL
 * decides the path. With no record, or a record whose filePath is null or empty, a fresh download
 * starts. Otherwise the downloader is filled from the record and toggle is called.
 */
package app.update

import android.content.Context
import android.os.Environment
import app.download.FileDownloader
import app.download.UrlNames
import com.misaren.wifi.bean.Cmasterlct
import com.misaren.wifi.db.AppDataBase
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import java.io.File

class DownloadTask(private val cmasterlct: Cmasterlct, private val context: Context) :
    suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        var filename: String? = UrlNames.resolveName(cmasterlct.durl)
        //未解析出文件名时,取链接最后一段
        if (filename == null) {
            filename = cmasterlct.durl.substring(cmasterlct.durl.lastIndexOf('/') + 1)
        }
        val record =
            AppDataBase.Inner.instance
                .cacheDao().getRecord(cmasterlct.durl) ?: run {
                val downloader = FileDownloader()
                downloader.updateUI =
                    { downloadUI -> ConfigGlobalFlag.downloadProgress.updateState(downloadUI) }
                downloader.download(
                    cmasterlct.durl, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                    cmasterlct.hash.toLowerCase(), cacheable = true
                )
                // Because run's lambda is inline, this return leaves invoke itself, so the code
                // below runs only when getRecord found a record.
                return
            }
        val downloader = FileDownloader()

        Logger.log("comm", record.toString())
        // A record without a file path is treated like no record, and a new download goes to the
        // Downloads file.
        if (record.filePath.isNullOrEmpty()) {
            downloader.download(
                cmasterlct.durl, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                cmasterlct.hash.toLowerCase(), cacheable = true
            )
            return
        }
        //已有下载记录,按记录继续下载
        downloader.url = record.url
        // Every field comes from the stored record, not from cmasterlct, so the URL and target
        // hash are the ones saved earlier.
        downloader.fileName = record.fileName
        downloader.filePath = record.filePath
        downloader.fileSize = record.fileSize
        downloader.tagetMd5 = record.tagetMd5
        downloader.cancel = true
        downloader.updateUI = { downloadUI ->
            ConfigGlobalFlag.downloadProgress
                .updateState(downloadUI)
        }
        downloader.toggle {}
    }

}
