/*
 * Shows a list of devices passed in the launching intent. onCreate sets up the toolbar and ads,
 * then reads the "data" Parcelable array. Each MDeviceInfo becomes a text row, with the address as
 * the title and the name as the content. The adapter is attached only after it is filled, and
 * onResume reports each resume to Umeng analytics.
 */
package com.misaren.wifi.ui.device

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import common.log.Logger
import common.helper.ActivityAdHelper
import com.google.android.material.appbar.MaterialToolbar
import com.misaren.comm.base.BaseActivity
import com.misaren.wifi.bean.MDeviceInfo
import com.misaren.wifioc.R
import com.umeng.analytics.MobclickAgent

class DeviceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_recycler)
        findViewById<MaterialToolbar>(R.id.toolbar).title = "设备详情"
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            this.finish()
        }
        ActivityAdHelper.attach(this, null)
        ActivityAdHelper.refresh(this)
        val rv = findViewById<RecyclerView>(R.id.rv_content)
        // Adds the divider decoration only when the RecyclerView has none, so running the setup
        // again does not stack decorations.
        if (rv.itemDecorationCount <= 0) {
            rv.addItemDecoration(ItemDecoration())
        }
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = ItemAdapterController()
        intent?.let {
            // A missing or empty array leaves the adapter empty, and elements that are not
            // MDeviceInfo are skipped without error.
            val array = it.getParcelableArrayExtra("data")
            if (!array.isNullOrEmpty()) {
                for (parcelable in array) {
                    if (parcelable is MDeviceInfo) {
                        Logger.log(logTag, parcelable.toString())
                        AdapterItem().apply {
                            itemLayoutId = R.layout.item_normal_text_layout
                            // The item is appended before topInset is set, but nothing binds yet
                            // because the adapter is attached only at the end of onCreate.
                            adapter.appendItem(this)
                            topInset = DpUtil.dp() * 1
                        }.onBindViews { holder, _, _, _ ->
                            holder.view<TextView>(R.id.tv_title)?.let {
                                // The lambda captures this iteration's parcelable, so each row
                                // binds its own device's address and name.
                                it.text = parcelable.address
                            }
                            holder.view<TextView>(R.id.tv_content)?.let {
                                it.text = parcelable.name
                            }
                        }
                    }
                }
            }
        }

        rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
