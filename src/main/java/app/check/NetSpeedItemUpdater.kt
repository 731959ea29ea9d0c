/*
 * Updates the net-speed row of the check list from the speed value passed in as data. invoke is a
 * predicate over adapter items. It returns true only for the expandable ScanHeadItem whose first
 * tag is "net_speed", rebuilding that item's loading flag, subtitle and SpeedProgressItem child
 * from data. It returns false for every other item.
 */
package app.check

import app.ui.adapter.ScanHeadItem
import app.ui.adapter.SpeedProgressItem
import com.misaren.wifi.ui.check.SaftCheckFragment
import com.misaren.wifi.ui.check.SaftCheckFragment.SpeedCallbackOwner
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import common.log.Logger

/**
 * 更新网速检测项
 */
class NetSpeedItemUpdater(private val speedOwner: SpeedCallbackOwner,private val data: Float?) : Function1<AdapterItem, Boolean> {

    override fun invoke(it: AdapterItem): Boolean {
        //获取到网络速度
        if (it is ScanHeadItem && it.isExpandable && it.tags.isNotEmpty() && it.tags.first() == "net_speed") {
            // The children are cleared first, so each update leaves at most one SpeedProgressItem.
            it.children.clear()
            when {
                // A value of -1 stops loading with an empty subtitle and still shows a
                // SpeedProgressItem holding -1.
                null != data && data == -1F -> {
                    it.loading = false
                    it.subtitle = ""
                    it.children.add(SpeedProgressItem(data))
                    it.notifyChildChanged(true)
                    Logger.log(speedOwner.fragment.logTag, data.toString())
                }
                // A value of 0 keeps the head loading, shows the check_tips text naming net speed,
                // and leaves the head with no children.
                null != data && data == 0F -> {
                    it.loading = true
                    SaftCheckFragment.showCheckTip(speedOwner.fragment,3, speedOwner.fragment.getString(R.string.check_tips, speedOwner.fragment.getString(R.string.net_speed)))
                }
                else -> {
                    // Any other value, for example 12.5, gives the subtitle "12.5" followed by a
                    // space and the speed_unit string.
                    it.loading = false
                    it.subtitle = "$data ${speedOwner.fragment.getString(R.string.speed_unit)}"
                    it.children.add(SpeedProgressItem(data!!))
                    it.notifyChildChanged(true)
                    Logger.log(speedOwner.fragment.logTag, data.toString())
                }
            }
            return true
        }
        return false
    }

}
