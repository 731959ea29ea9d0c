/*
 * Holds process-wide update state in companion fields and formats speed test results; the class
 * has one instance, exposed for Java callers.
 */
package app.update

import app.download.DownloadProgress
import com.lxj.xpopup.core.BasePopupView

/** App-wide update state, and the speed text of the speed rows. */
class ConfigGlobalFlag private constructor() {

    /**
     * What a download speed in KB/s is good for, on the same steps as the speed bar; null or a
     * negative speed (-1) means the test gave no speed.
     */
    fun formatSpeed(speed: Float?): String = when {
        // Bounds are strict: exactly 2048 falls to the next band, so 1500 and 2048 both read as
        // fast, and 512 or less reads as slow.
        speed == null || speed < 0 -> "测速失败"
        speed > 2048 -> "网速极快，可流畅观看高清视频"
        speed > 1024 -> "网速较快，可流畅观看视频"
        speed > 512 -> "网速一般，可流畅浏览网页"
        else -> "网速较慢，打开网页可能卡顿"
    }

    companion object {
        @JvmField
        val instance = ConfigGlobalFlag()

        /** True while an update check is running. */
        var isUpdating = false

        /** True once this run of the app has checked for an update. */
        var updateChecked = false

        /** The update dialog on screen, kept to dismiss or show it again. */
        var currentPopup: BasePopupView? = null

        /** Progress of the running download, for screens to observe. */
        val downloadProgress = DownloadProgress()
    }
}
