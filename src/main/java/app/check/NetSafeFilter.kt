/*
 * Fills the expandable header tagged net_safe with one safety row per map entry, in the map's
 * iteration order. An empty map instead marks the header loading and shows the check tip with step
 * 1.
 */
package app.check

import com.misaren.wifi.ui.check.SaftCheckFragment
import com.misaren.wifi.ui.check.SaftCheckFragment.NetSafeCheckStep
import com.misaren.wifioc.R
import app.ui.adapter.SafetyStatusItem
import app.ui.adapter.ScanHeadItem
import base.adapter.AdapterItem
import common.log.Logger

class NetSafeFilter(private val step: NetSafeCheckStep, private val data: Map<String, Int>) : (AdapterItem) -> Boolean {

    override fun invoke(it: AdapterItem): Boolean {
        if (it is ScanHeadItem && it.isExpandable && it.tags.isNotEmpty() && it.tags.first() == "net_safe") {
            // Cleared first, so each call rebuilds the rows from this map alone.
            it.children.clear()
            if (data.isEmpty()) {
                it.loading = true
                it.notifyChildChanged(false)
                step.fragment.apply {
                    SaftCheckFragment.showCheckTip(this, 1, getString(R.string.check_tips, getString(R.string.net_safe)))
                }
            } else {
                it.loading = false
                data.forEach { entry ->
                    it.children.add(SafetyStatusItem(entry.key, entry.value))
                }
                it.notifyChildChanged(true)
                // Logs the whole map under the fragment's log tag once the rows are added.
                step.fragment.apply { Logger.log(logTag, data.toString()) }
            }
            return true
        }
        return false
    }
}
