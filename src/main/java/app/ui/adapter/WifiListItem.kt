/*
 * Binds one Wi-Fi network row from a SortItem and routes taps on it. The bind first sets the tip
 * label and sync icon by whether the network is open, saved or neither, then lets a connected
 * network override the label and colors. Signal strength drives both the progress bar and the
 * icon. Every bind attaches a new click listener holding the current item; a tap opens a bottom
 * popup for connected or saved encrypted networks and otherwise starts ConnActivity with the item
 * as JSON. The fragment passed in supplies the context at construction and the host for the popup.
 */
package app.ui.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.wifimanager.SortItem
import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView
import com.misaren.comm.widget.clickanimview.BamRelativeLayout
import com.misaren.wifi.ui.wifi.ConnActivity
import com.misaren.wifi.ui.wifi.WifiItemPopup
import com.misaren.wifioc.R
import common.base.BaseFragment
import helper.ActionHelper
import kotlin.math.abs
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemHolder

/**
 * requireContext() throws unless the fragment is attached, so the item must be built while it is.
 */
class WifiListItem(val fragment: BaseFragment) : AdapterItem() {

    init {
        itemLayoutId = R.layout.item_wifi_layout
        // Only wide screens get the extra 10-unit left inset; other screens keep the inherited
        // inset.
        if (ActionHelper.isWideScreen(fragment.requireContext())) {
            leftInset = DpUtil.dp() * 10
        }
    }

    override fun onBind(itemHolder: ItemHolder, position: Int, adapterItem: AdapterItem) {

        val tvName: TextView? = itemHolder.textView(R.id.tv_name)
        val ivIcon: ImageView? = itemHolder.findImageView(R.id.iv_icon)
        val pbLevel: ProgressBar? = itemHolder.view(R.id.pb_level)
        val rlWifi: BamRelativeLayout? = itemHolder.view(R.id.rl_wifi)
        val ivSync: ImageView? = itemHolder.findImageView(R.id.iv_sync)
        val connTipView: TextView? = itemHolder.textView(R.id.tv_conn_tip)
        val color = ContextCompat.getColor(itemHolder.getContext(), R.color.colorPrimary)

        // Rows are recycled, so each branch sets the sync icon and tip visibility explicitly; data
        // that is not a SortItem leaves the row as it was.
        when (val item = itemData) {
            is SortItem -> {
                if (!item.encrypted) {
                    ivSync?.visibility = View.INVISIBLE
                    connTipView?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = "免费连接"
                        tv.setTextColor(Color.WHITE)
                        tv.setBackgroundResource(R.drawable.round_item_bg_p)
                    }
                } else if (item.saved) {
                    ivSync?.visibility = View.VISIBLE
                    connTipView?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = "直接连接"
                        tv.setTextColor(Color.WHITE)
                        tv.setBackgroundResource(R.drawable.round_item_bg_p)
                    }
                } else {
                    ivSync?.visibility = View.VISIBLE
                    connTipView?.visibility = View.INVISIBLE
                }

                // Example: an rssi of -55 gives 45, while a reading below -100 gives a negative
                // value, which ProgressBar clamps to its minimum.
                var level = 100 - abs(item.rssi)
                pbLevel?.progress = level
                // calculateSignalLevel splits rssi into levels 0 to 4: levels 0 to 2 use the low
                // icon, 3 uses the medium one and 4 the high one.
                WifiManager.calculateSignalLevel(item.rssi, 5).also {
                    when {
                        it <= 2 -> ivIcon?.setImageResource(R.drawable.ic_wifi_l) //差
                        it <= 3 -> ivIcon?.setImageResource(R.drawable.ic_wifi_n) //一般
                        it <= 4 -> ivIcon?.setImageResource(R.drawable.ic_wifi_h) //较好
                        else -> ivIcon?.setImageResource(R.drawable.ic_wifi_n) //很好
                    }
                }
                tvName?.text = item.ssid
                // This runs after the open/saved branch, so a connected network's label replaces
                // whatever tip that branch set. The not-connected path keeps that earlier tip and
                // resets only text style and tints, which recycled rows need.
                if (item.connected) {
                    tvName?.setTextColor(color)
                    connTipView?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = "当前连接"
                        tv.setTextColor(Color.WHITE)
                        tv.setBackgroundResource(R.drawable.round_item_bg_p)
                    }
                    tvName?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    ivIcon?.setColorFilter(color)
                    ivSync?.setColorFilter(color)
                } else {
                    tvName?.setTextColor(Color.BLACK)
                    tvName?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    ivIcon?.clearColorFilter()
                    ivSync?.setColorFilter(ContextCompat.getColor(itemHolder.getContext(), R.color.sync_gray))
                }
                // The listener captures this bind's item, so a recycled row acts on the network it
                // now shows.
                rlWifi?.setOnClickListener(WifiItemClickListener(item, this, ivSync, connTipView, Color.WHITE, pbLevel, ivIcon, tvName, color, itemHolder,rlWifi!!))
            }
        }
    }

    /**
     * Decides the action from the item's flags at click time.
     */
    class WifiItemClickListener(
        private val sortItem: SortItem,
        private val wifiListItem: WifiListItem,
        ivSync: ImageView?,
        connTipView: TextView?,
        tipTextColor: Int,
        pbLevel: ProgressBar?,
        ivIcon: ImageView?,
        tvName: TextView?,
        color: Int,
        holder: ItemHolder,
        rlWifi: BamRelativeLayout
    ) : View.OnClickListener {

        /**
         * Checks run in this order: connected, then encrypted and saved, then encrypted and
         * unsaved, then open. A connected network gets the popup even when it is open, because the
         * connected check comes first.
         */
        override fun onClick(view: View) {

            if (sortItem.connected) {
                // WifiItemPopup gets the fragment of the owning item together with the network.
                val popupView: BasePopupView = WifiItemPopup(
                    wifiListItem.fragment,
                    sortItem
                )
                // Popup slides in from the bottom
                val popupInfo = com.lxj.xpopup.core.PopupInfo()
                popupInfo.f = true
                popupInfo.popupAnimation = com.lxj.xpopup.enums.PopupAnimation.TranslateAlphaFromBottom
                popupView.popupInfo = popupInfo
                popupView.show()
            } else if (sortItem.encrypted) {

                if (sortItem.saved) { //直接连接
                    val popupView: BasePopupView = WifiItemPopup(
                        wifiListItem.fragment,
                        sortItem
                    )
                    // Popup slides in from the bottom
                    val popupInfo = com.lxj.xpopup.core.PopupInfo()
                    popupInfo.f = true
                    popupInfo.popupAnimation = com.lxj.xpopup.enums.PopupAnimation.TranslateAlphaFromBottom
                    popupView.popupInfo = popupInfo
                    popupView.show()
                } else {
                    // An encrypted network with no saved configuration goes to ConnActivity. Gson
                    // turns the item into a JSON string under the key "data", so the item travels
                    // as a String extra.
                    view.context.startActivity(Intent(view.context, ConnActivity::class.java)
                        .also {
                            it.putExtra("data", Gson().toJson(sortItem))
                        })

                }
            } else { //免费连接
                // Open networks take the same route with the same extra.
                view.context.startActivity(Intent(view.context, ConnActivity::class.java)
                    .also {
                        it.putExtra("data", Gson().toJson(sortItem))
                    })
            }
        }

    }
}
