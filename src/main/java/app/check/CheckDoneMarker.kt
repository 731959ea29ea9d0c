/*
 * Marks a ScanStatusItem finished, setting its status text, scanState and a random pingQuality of
 * 0 to 3, and returns true only for that type.
 */
package app.check

import app.ui.adapter.ScanStatusItem
import base.adapter.AdapterItem
import kotlin.random.Random

object CheckDoneMarker : Function1<AdapterItem, Boolean> {

    override fun invoke(it: AdapterItem): Boolean {
        if (it is ScanStatusItem) {
            //状态文字，如“检测完成”
            it.statusText = "体检完成"
            it.scanState = 4
            it.pingQuality = Random.nextInt(4)
            return true
        }
        return false
    }

}
