/*
 * Acts as a predicate over list items that fills the expandable header whose first tag equals
 * group from a key-value map. With no data, it leaves the header loading and shows a check tip;
 * otherwise it adds one text row per entry.
 */
package app.check

import com.misaren.wifi.ui.check.SaftCheckFragment
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import app.ui.adapter.ScanHeadItem
import app.ui.adapter.TextItem

class CheckDetailFilter(private val fragment: SaftCheckFragment, private val group: String, private val data: Map<String, String>) : (AdapterItem) -> Boolean {

    override fun invoke(it: AdapterItem): Boolean {
        if (it is ScanHeadItem && it.isExpandable && it.tags.isNotEmpty() && it.tags.first() == group) {
            // Children are cleared first, so repeated calls replace the rows rather than append
            // duplicates.
            it.children.clear()
            if (data.isEmpty()) {
                it.loading = true
                it.notifyChildChanged(false)
                fragment.apply {
                    SaftCheckFragment.showCheckTip(this, 0, getString(R.string.check_tips, getString(R.string.net_detail)))
                }
            } else {
                it.loading = false
                data.forEach { entry ->
                    it.children.add(TextItem(entry.key, entry.value))
                }
                it.notifyChildChanged(true)
            }
            return true
        }
        return false
    }
}
