/*
 * Processes an AppUpdate result. It clears the updating flag, broadcasts the result on
 * "update_tips" and marks the config as having an update. It then builds a confirm popup into
 * ConfigGlobalFlag.currentPopup. Whether show() runs is tested in this order: mandatory update,
 * manual check (needToast), no saved record, a newer version than the record, and the 30-day wait.
 * After that the popup's listeners take over: confirm goes to UpdateDialogListener and cancel to
 * UpdateCancelListener.
 */
package app.update

import android.content.Context
import android.text.TextUtils
import app.config.UpdateConfigModel
import app.settings.AppSettings
import common.channel.ChannelMessageHub
import com.google.gson.Gson
import com.lxj.xpopup.impl.ConfirmPopupView
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.AppUpdateRecord
import com.misaren.wifioc.R
import com.lxj.xpopup.core.PopupInfo
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Handles a successful update check: rebuilds the update popup, then uses the saved record to
 * decide whether show() is called.
 */
class UpdateCheckTask(
    private val configModel: UpdateConfigModel,
    private val context: Context,
    private val needToast: Boolean
) : (AppUpdate) -> Unit {
    override operator fun invoke(result: AppUpdate) {
        ConfigGlobalFlag.isUpdating = false
        ChannelMessageHub.send(
            result,
            "update_tips"
        )
        configModel.hasUpdate = true

        // The flags and the channel message are set before this try, so they stay in place even
        // when something below throws and is only printed.
        try {
            //历史记录中获取
            val record = Gson().fromJson<AppUpdateRecord>(
                AppSettings.appUpdateRecord,
                AppUpdateRecord::class.java
            )
            // Any earlier popup gets dismiss() before the global reference is overwritten below.
            ConfigGlobalFlag.currentPopup?.dismiss()

            //重新构建出弹框但不显示
            val popupConfig = PopupInfo()
            // Back press and outside touch cannot close the popup, so it goes away only through
            // its buttons or dismiss().
            popupConfig.dismissOnBackPressed = false
            popupConfig.dismissOnTouchOutside = false
            popupConfig.popupCallback = UpdateDismissListener(result)
            val popupView = ConfirmPopupView(context, R.layout.update_dialog)
            popupView.title = result.version_name
            popupView.content = result.description
            popupView.hint = null
            popupView.cancelText = null
            popupView.confirmText = context.getString(R.string.update_now)
            popupView.cancelListener = UpdateCancelListener(result)
            popupView.confirmListener = UpdateDialogListener(result, context)
            popupView.isHideCancel = false
            popupView.popupInfo = popupConfig
            // It is stored globally so that onConfirm, and the next check, can dismiss it.
            ConfigGlobalFlag.currentPopup = popupView

            if (result.must_update) {
                when {
                    // A version_code of 6 or less, or an empty apk_url, never reaches show(), even
                    // for a mandatory update.
                    result.version_code > 6 &&
                            !TextUtils.isEmpty(result.apk_url) -> {
                        ConfigGlobalFlag.currentPopup?.show()
                    }
                }
            } else if (needToast) {//手动触发显示,同时立即显示
                ConfigGlobalFlag.currentPopup?.show()
            } else if (record == null) {
                when {
                    result.version_code > 6 &&
                            !TextUtils.isEmpty(result.apk_url) -> {
                        ConfigGlobalFlag.currentPopup?.show()
                    }
                }
            } else if (result.version_code > record.version_code) {
                //如果有更高版本,无论是否取消升级,都需要显示
                if (!TextUtils.isEmpty(result.apk_url)) {
                    ConfigGlobalFlag.currentPopup?.show()
                }
            } else {
                //判断今天，30天，周期内，不显示再次升级
                val recordDateString = record.time
                // The current time is formatted with the default locale, while record.time is
                // passed to DateDiff.daysBetween unchanged.
                val nowDateString = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

                // Same or lower version: show() runs only once 30 or more days have passed since the
                // recorded time.
                when {
                    // Example: with record and result both at version 10, the popup stays hidden
                    // after 29 days and shows after 30 if apk_url is set.
                    DateDiff.daysBetween(
                        recordDateString,
                        nowDateString
                    ) >= 30 && !TextUtils.isEmpty(result.apk_url) -> {
                        ConfigGlobalFlag.currentPopup?.show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
