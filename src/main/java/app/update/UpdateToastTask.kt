/*
 * Handles a check that found no update. It clears the updating flag, resets hasUpdate and sends
 * the tips on "update_tips", with an empty string when tips is null. The toast appears only when
 * needToast marks a manual check.
 */
package app.update

import android.content.Context
import app.config.UpdateConfigModel
import common.channel.ChannelMessageHub
import base.widget.toast.CustomToast

class UpdateToastTask(
    private val configModel: UpdateConfigModel,
    private val needToast: Boolean,
    private val context: Context
) : (String?) -> Unit {
    override operator fun invoke(tips: String?) {
        ConfigGlobalFlag.isUpdating = false
        configModel.hasUpdate = false
        ChannelMessageHub.send(
            tips ?: "",
            "update_tips"
        )
        if (needToast) {
            CustomToast(
                context,
                tips.toString(),
                0,
                0,
                null
            ).show()
        }
    }
}
