/*
 * Centered XPopup dialog of actions for one scanned network (SortItem). onCreate fills the title
 * and cancel button, then picks the menu items. If the network is the one currently connected,
 * addDetailMenus adds speed, safety check and details. Otherwise setNolinkMenu adds connect
 * options that open ConnActivity. The grid's column count is read only after all items are
 * appended, so the adapter must be filled first.
 */
package com.misaren.wifi.ui.wifi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.adapter.DpUtil
import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import common.base.BaseFragment
import app.ui.adapter.MenuItem
import app.wifi.WifiHelper
import app.wifimanager.SortItem
import com.google.android.material.button.MaterialButton
import com.lxj.xpopup.core.CenterPopupView
import com.misaren.wifi.bean.MenuBean
import com.misaren.wifioc.R

@SuppressLint("ViewConstructor")
class WifiItemPopup(val fragment: BaseFragment, private val wifi: SortItem) : CenterPopupView(fragment.requireActivity()) {

    /**
     * Created with the popup, then attached to the RecyclerView and filled in onCreate.
     */
    private val adapter = ItemAdapterController()
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wifi_item
    }

    override fun onShow() {

    }

    override fun onCreate() {

        findViewById<AppCompatTextView>(R.id.tv_title).let {
            it.text = wifi.ssid
        }
        findViewById<MaterialButton>(R.id.mb_action).let {
            it.setText(R.string.cancel)
            it.setOnClickListener {
                dismiss()
            }
        }
        findViewById<RecyclerView>(R.id.rv_content).let {
            if (it.itemDecorationCount <= 0) {
                it.addItemDecoration(ItemDecoration())
            }
            it.adapter = adapter
        }
        // The encrypted flag decides only the lock icon's visibility and the argument passed to
        // setNolinkMenu. Both branches choose the menu by comparing the current SSID with this
        // network's SSID.
        if (wifi.encrypted) {
            findViewById<ImageFilterView>(R.id.iv_state).visibility = VISIBLE
            if (WifiHelper.currentSsid() == wifi.ssid) {
                addDetailMenus()
            } else {
                setNolinkMenu(true)
            }
        } else {
            findViewById<ImageFilterView>(R.id.iv_state).visibility = GONE
            if (WifiHelper.currentSsid() == wifi.ssid) {
                addDetailMenus()
            } else {
                setNolinkMenu(false)

            }
        }
        // Columns equal the item count capped at 4. Every branch above appends at least one item,
        // so the value here is 1 to 3; for example, the connected case adds 3 items and gets 3
        // columns.
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = GridLayoutManager(context, if (adapter.items.size > 4) 4 else adapter.items.size)
    }

    /**
     * Appends three items without clearing the adapter, so calling it again duplicates them. Only
     * the third item sets onItemClick in this class.
     */
    fun addDetailMenus() {
        adapter.appendItem(MenuItem("", fragment, this).apply {
            itemData = MenuBean(
                R.string.speed,
                R.drawable.ic_net_speed,1
            )
            leftInset = DpUtil.dp() * 3
            rightInset = DpUtil.dp() * 3
        })
        adapter.appendItem(MenuItem("", fragment, this).apply {
            itemData =
                MenuBean(
                    R.string.safety_check,
                    R.drawable.ic_safe_check,3
                )
            leftInset = DpUtil.dp() * 3
            rightInset = DpUtil.dp() * 3
        })
        adapter.appendItem(MenuItem("", fragment, this).apply {
            itemData =
                MenuBean(
                    R.string.see_details,
                    R.drawable.ic_net,0
                )
            leftInset = DpUtil.dp() * 3
            rightInset = DpUtil.dp() * 3
            // Navigates through the host fragment's NavController to the Wi-Fi detail bottom
            // sheet, passing its title as the "title" argument. The popup itself is not dismissed
            // here.
            onItemClick = {
                this.fragment.findNavController()
                    .let { nav ->
                        val bundle = Bundle()
                        bundle.putString("title", this.fragment.getString(R.string.wifi_detail))
                        nav.navigate(
                            R.id.wifiDetalBottomSheetFragment,
                            bundle
                        )
                    }
            }
        })

    }

    /**
     * Builds connect actions for a network that is not the current one. Each click serializes the
     * SortItem to JSON with Gson as the "data" extra, starts ConnActivity and dismisses the popup.
     */
    private fun setNolinkMenu(needPassword: Boolean) {

        // Both callers pass wifi.encrypted as needPassword, so inside this branch the label is always
        // password_link.
        if (this.wifi.encrypted) {

            // A saved encrypted network gets an extra first item that sends connType 1, so it
            // shows 2 items while an unsaved one shows 1.
            if (this.wifi.saved) {
                adapter.appendItem(MenuItem("", fragment, this).apply {
                    itemData = MenuBean(
                        R.string.nopassword_link,
                        R.drawable.ic_sefe_link,0
                    )
                    leftInset = DpUtil.dp() * 3
                    rightInset = DpUtil.dp() * 3
                    onItemClick = {
                        val context = it.context
                        val intent = Intent(it.context, ConnActivity::class.java)
                        intent.putExtra("data", com.google.gson.Gson().toJson(wifi))
                        intent.putExtra("connType", 1)
                        context.startActivity(intent)
                        this@WifiItemPopup.dismiss()
                    }
                })
            }
            adapter.appendItem(MenuItem("", fragment, this).apply {
                itemData =
                    MenuBean(
                        if (needPassword) R.string.password_link else R.string.nopassword_link,
                        R.drawable.ic_passwork_link,0
                    )
                leftInset = DpUtil.dp() * 3
                rightInset = DpUtil.dp() * 3
                // This intent carries no connType extra, unlike the other two connect items.
                onItemClick = {
                    val context = it.context
                    val intent = Intent(it.context, ConnActivity::class.java)
                    intent.putExtra("data", com.google.gson.Gson().toJson(wifi))
                    context.startActivity(intent)
                    this@WifiItemPopup.dismiss()
                }
            })
        } else {

            // An open network gets a single item, which sends connType 1.
            adapter.appendItem(MenuItem("", fragment, this).apply {
                itemData =
                    MenuBean(
                        R.string.nopassword_link,
                        R.drawable.ic_passwork_link,0
                    )
                leftInset = DpUtil.dp() * 3
                rightInset = DpUtil.dp() * 3
                onItemClick = {
                    val context = it.context
                    val intent = Intent(it.context, ConnActivity::class.java)
                    intent.putExtra("data", com.google.gson.Gson().toJson(wifi))
                    intent.putExtra("connType", 1)
                    context.startActivity(intent)
                    this@WifiItemPopup.dismiss()
                }
            })
        }

    }
}
