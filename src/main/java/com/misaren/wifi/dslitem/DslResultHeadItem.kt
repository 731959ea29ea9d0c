/*
 * Header of the result list. It checks usage access once, when it is built. On each bind it fills
 * the gain text and either the done message or a tip with a button. The button sends true tagged
 * appusage_permission on the message hub.
 */
package com.misaren.wifi.dslitem

import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleObserver
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import common.channel.ChannelMessageHub

/**
 * Head of the acceleration result: shows [cleanRes] (the speed-up in percent) and, while the app
 * has no usage access ([state] 1), a button that asks ResultFragment to open its settings page.
 */
class DslResultHeadItem(fragment: ResultFragment, private val cleanRes: Int) : AdapterItem(), LifecycleObserver {

    /** 0: usage access granted; 1: not granted, the button is shown. */
    var state = if (hasUsageAccess(fragment.requireContext())) 0 else 1

    init {
        itemLayoutId = R.layout.item_result_head_layout
    }

    override fun onBind(holder: ItemHolder, position: Int, item: AdapterItem) {
        val context = holder.getContext()
        // cleanRes fills the format; for example, 30 produces the done title with 30.
        holder.textView(R.id.tv_title)?.text = context.getString(R.string.result_clean_done, cleanRes)
        holder.textView(R.id.tv_content)?.setText(
            if (state == 0) R.string.result_usage_done else R.string.result_usage_tip
        )
        holder.view<View>(R.id.mb_action)?.apply {
            // state is only read at bind time; after access is granted, the owner must set it to 0
            // and rebind the item to hide the button.
            visibility = if (state == 0) View.GONE else View.VISIBLE
            // The listener is attached even while the button is hidden; a GONE view receives no
            // taps.
            setOnClickListener { ChannelMessageHub.send(true, "appusage_permission") }
        }
    }

    private fun hasUsageAccess(context: Context): Boolean {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // The probe window runs from one minute ago to now at daily granularity.
        val now = System.currentTimeMillis()
        // Usage stats are only returned once usage access has been granted
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000, now).isNotEmpty()
    }
}
