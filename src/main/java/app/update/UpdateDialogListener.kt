/*
 * Handles the confirm button of the update popup. It closes ConfigGlobalFlag.currentPopup, then
 * downloads apk_url into the app's external Downloads directory inside a coroutine. The steps are
 * the same as in DownloadTask but read from AppUpdate. A cache record for the URL decides between
 * a fresh download checked against the lowercased hash and restoring the downloader from that
 * record and calling toggle.
 */
package app.update

import android.content.Context
import android.os.Environment
import app.download.FileDownloader
import app.download.UrlNames
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.db.AppDataBase
import com.lxj.xpopup.interfaces.OnConfirmListener
import common.log.Logger
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateDialogListener(private val appUpdate: AppUpdate, private val context: Context) :
    OnConfirmListener {
    override fun onConfirm() {
        // The popup closes before the download starts, because launch returns at once and the work
        // runs later.
        ConfigGlobalFlag.currentPopup?.dismiss()
        // GlobalScope ties the download to no popup or screen lifecycle, so it keeps running after
        // dismiss() and holds context until it ends.
        GlobalScope.launch {
            var filename: String? = UrlNames.resolveName(appUpdate.apk_url)
            //未解析出文件名时,取链接最后一段
            if (filename == null) {
                // Without any '/', lastIndexOf gives -1 and the whole URL becomes the file name.
                filename = appUpdate.apk_url.substring(appUpdate.apk_url.lastIndexOf('/') + 1)
            }

            val record =
                AppDataBase.Inner.instance
                    .cacheDao().getRecord(appUpdate.apk_url) ?: run {
                    val downloader = FileDownloader()
                    downloader.updateUI =
                        { downloadUI -> ConfigGlobalFlag.downloadProgress.updateState(downloadUI) }
                    downloader.download(
                        appUpdate.apk_url, File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                        appUpdate.hash.toLowerCase(), cacheable = true
                    )
                    // return@launch ends only this coroutine, so the record-based steps below run
                    // only when getRecord returned a record.
                    return@launch
                }
            val downloader = FileDownloader()

            Logger.log("comm", record.toString())
            // An existing record with no file path starts a new download, as if no record existed.
            if (record.filePath.isNullOrEmpty()) {
                downloader.download(
                    appUpdate.apk_url,
                    File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename),
                    appUpdate.hash.toLowerCase(), cacheable = true
                )
                return@launch
            }
            //已有下载记录,按记录继续下载
            downloader.url = record.url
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
}
