package app.update

import android.content.Context
import com.misaren.wifi.bean.AppUpdate
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Confirm handler for the update popup; the DownloadTask flow, keyed on apk_url.
 */
class UpdateDialogListener(private val appUpdate: AppUpdate, private val context: Context) :
    OnConfirmListener {
    override fun onConfirm() {
        ConfigGlobalFlag.currentPopup?.dismiss()
        // GlobalScope ties the download to no popup or screen lifecycle, so it keeps running after
        // dismiss() and holds context until it ends.
        GlobalScope.launch(Dispatchers.IO, block = DownloadTask(appUpdate.apk_url, appUpdate.hash, context))
    }
}
