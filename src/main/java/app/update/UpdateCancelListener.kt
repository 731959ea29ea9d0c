/*
 * Records that the user turned down an update: the declined version code and the cancel time go
 * into AppSettings as one JSON record.
 */
package app.update

import app.settings.AppSettings
import com.google.gson.Gson
import com.lxj.xpopup.interfaces.OnCancelListener
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.AppUpdateRecord
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Cancel on the update popup: saves the version and the time, so UpdateCheckTask offers the same
 * version again only after 30 days.
 */
class UpdateCancelListener(private val appUpdate: AppUpdate) : OnCancelListener {
    override fun onCancel() {
        // Minute precision in the default locale and time zone; any reader of the record must
        // parse this same pattern.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        AppSettings.appUpdateRecord = Gson().toJson(AppUpdateRecord(appUpdate.version_code, now))
    }
}
