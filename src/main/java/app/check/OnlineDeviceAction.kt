/*
 * Fills the expandable header tagged online_device with a single summary row, not one row per
 * device. The row's bind callback shows the device count and wires its button to open the device
 * screen, passing the whole list as an array extra named data. An empty list instead marks the
 * header loading and shows the check tip with step 2.
 */
package app.check

import android.content.Intent
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.bean.MDeviceInfo
import com.misaren.wifi.ui.check.SaftCheckFragment
import com.misaren.wifi.ui.check.SaftCheckFragment.ResultListObserver
import com.misaren.wifi.ui.device.DeviceActivity
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemHolder
import app.ui.adapter.ScanHeadItem

class OnlineDeviceAction(
    private val observer: ResultListObserver,
    private val data: List<MDeviceInfo>
) : (AdapterItem) -> Boolean {

    override fun invoke(it: AdapterItem): Boolean {
        if (it is ScanHeadItem && it.isExpandable && it.tags.isNotEmpty() && it.tags.first() == "online_device") {
            it.children.clear()
            if (data.isEmpty()) {
                it.loading = true
                observer.fragment.apply {
                    SaftCheckFragment.showCheckTip(this, 2, getString(R.string.check_tips, getString(R.string.online_device)))
                }
            } else {
                it.loading = false
                // A plain adapter item with its own layout and equal insets on all four sides,
                // each 8 times DpUtil.dp().
                it.children.add(AdapterItem().apply {
                    itemLayoutId = R.layout.item_scan_mb_layout
                    leftInset = DpUtil.dp() * 8
                    rightInset = DpUtil.dp() * 8
                    topInset = DpUtil.dp() * 8
                    bottomInset = DpUtil.dp() * 8
                    // The title uses the list this action was built with, so three devices give
                    // 发现3个设备.
                    onBindViews { holder: ItemHolder, _: Int, _: AdapterItem, _: List<Any> ->
                        val tvTitle = holder.view<TextView>(R.id.tv_title)
                        val mbAction = holder.view<MaterialButton>(R.id.mb_action)
                        tvTitle?.text = "发现${data.size}个设备"
                        mbAction?.text = "查看详情"
                        mbAction?.setOnClickListener {
                            observer.fragment.startActivity(Intent(observer.fragment.requireActivity(), DeviceActivity::class.java).apply {
                                // Qualified because inside apply the bare name data would resolve
                                // to the Intent's own data Uri.
                                putExtra("data", this@OnlineDeviceAction.data.toTypedArray())
                            })
                        }
                    }
                })
                it.notifyChildChanged(true)
            }
            return true
        }
        return false
    }
}
