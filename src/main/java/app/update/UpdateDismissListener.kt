/*
 * Makes the back key on the update popup act like the cancel button for optional updates, and
 * leaves mandatory ones alone.
 */
package app.update

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.misaren.wifi.bean.AppUpdate

/** Back press on the update popup: a mandatory update stays; any other is turned down as by cancel. */
class UpdateDismissListener(private val appUpdate: AppUpdate) : SimpleCallback() {
    override fun onBackPressed(popupView: BasePopupView): Boolean {
        if (appUpdate.must_update) return false
        // Writes the same declined-version record as pressing cancel.
        UpdateCancelListener(appUpdate).onCancel()
        return true
    }
}
