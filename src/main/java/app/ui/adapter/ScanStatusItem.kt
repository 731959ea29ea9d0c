/*
 * Renders the header of a network scan. scanState picks which of the three stage icons are tinted
 * and how far the two progress bars are filled, statusText is copied to the tips line, and once
 * the scan ends, pingQuality chooses the result label. When itemData is a JSONObject whose Ping
 * value is an object, its entries are written into the name line. Callers set these fields before
 * the item is bound, since onBind reads them on every bind.
 */
package app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import app.util.JsonUtil
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemHolder
import com.google.gson.Gson
import com.misaren.wifioc.R
import common.log.Logger
import org.json.JSONObject

class ScanStatusItem : AdapterItem() {

    val gson = Gson()

    /**
     * Expected to be in 0 to 4; any other value updates only the tips text and the Ping section.
     */
    var scanState = 0
    var statusText : CharSequence? = null
    /**
     * Read only in state 4, where 0 to 3 map to the four labels; any other value leaves the result
     * text as it was.
     */
    var pingQuality : Int = 0
    init {
        itemLayoutId = R.layout.item_scan_top_layout
        // The top inset is three times DpUtil.dp().
        topInset = DpUtil.dp() * 3
    }

    override fun onBind(itemHolder: ItemHolder, position: Int, adapterItem: AdapterItem) {
        val tvName = itemHolder.view<TextView>(R.id.tv_name)
        val tvResult = itemHolder.textView(R.id.tv_result)
        val tvCheck = itemHolder.view<TextView>(R.id.scanTips)
        val llCheck = itemHolder.view<LinearLayout>(R.id.ll_check)
        val ivNet = itemHolder.view<ImageFilterView>(R.id.iv_net)
        val ivDevice = itemHolder.view<ImageFilterView>(R.id.iv_device)
        val ivSpeed = itemHolder.view<ImageFilterView>(R.id.iv_speed)
        val progressOne = itemHolder.view<ProgressBar>(R.id.progressBar1)
        val progressTwo = itemHolder.view<ProgressBar>(R.id.progressBar2)
        val darkColor = ContextCompat.getColor(
            itemHolder.getContext(),
            R.color.colorPrimary)
        val lightColor = ContextCompat.getColor(
            itemHolder.getContext(),
            android.R.color.white)
        tvCheck?.text = statusText
        // Each stage tints one more icon with colorPrimary while unreached ones stay white;
        // progressBar1 fills at stage 2 and progressBar2 at stage 3, so state 2 shows the net and
        // device icons dark with bars at 100 and 0.
        when (scanState) {
            /**
             * 初始化状态
             */
            0 -> {
                llCheck?.visibility = View.VISIBLE
                tvResult?.visibility = View.GONE
                ivNet?.setColorFilter(lightColor)
                ivDevice?.setColorFilter(lightColor)
                ivSpeed?.setColorFilter(lightColor)
                progressOne?.progress = 0
                progressTwo?.progress = 0
            }
            /**
             * 网络状态可用
             */
            1 -> {
                llCheck?.visibility = View.VISIBLE
                tvResult?.visibility = View.GONE
                ivNet?.setColorFilter(darkColor)
                ivDevice?.setColorFilter(lightColor)
                ivSpeed?.setColorFilter(lightColor)
                progressOne?.progress = 0
                progressTwo?.progress = 0
            }
            /**
             * 局域网状态可用
             */
            2 -> {
                llCheck?.visibility = View.VISIBLE
                tvResult?.visibility = View.GONE
                ivNet?.setColorFilter(darkColor)
                ivDevice?.setColorFilter(darkColor)
                ivSpeed?.setColorFilter(lightColor)
                progressOne?.progress = 100
                progressTwo?.progress = 0
            }
            /**
             * 公网状态可用
             */
            3 -> {
                llCheck?.visibility = View.VISIBLE
                tvResult?.visibility = View.GONE
                ivNet?.setColorFilter(darkColor)
                ivDevice?.setColorFilter(darkColor)
                ivSpeed?.setColorFilter(darkColor)
                progressOne?.progress = 100
                progressTwo?.progress = 100
            }
            /**
             * 扫描结束
             */
            4 -> {
                // State 4 swaps the check row for the result text and leaves icon tints and
                // progress as the previous state set them.
                llCheck?.visibility = View.GONE
                tvResult?.visibility = View.VISIBLE
                /**
                 * 0 ,1 ,2, 3  良好， 中等，一般，需要优化
                 */
                when (pingQuality) {
                    0 -> {
                        tvResult?.setText("良好")
                    }
                    1 -> {
                        tvResult?.setText("中等")
                    }
                    2 -> {
                        tvResult?.setText("一般")
                    }
                    3 -> {
                        tvResult?.setText("需要优化")
                    }
                }
            }
        }
        val data = this.itemData
        if (data is JSONObject) {
            // optString yields an empty string for a missing key, and both raw values are only
            // logged.
            val pingString = data.optString("Ping")
            val hostPing = data.optString("Host")
            Logger.log("comm", pingString)
            Logger.log("comm", hostPing)
            val pingText = StringBuilder()
            // Only an object-valued Ping fills the name line; each entry becomes a "key : value"
            // line in the map's iteration order, so {"a":1} gives "a : 1" followed by a newline,
            // and an empty object shows the placeholder text. If Ping is absent or not an object,
            // the name view keeps its earlier text.
            val pingJson = data.optJSONObject("Ping")
            if (pingJson != null) {
                val map = JsonUtil.toMap(pingJson)
                if (map.isEmpty()) {
                    pingText.append("空的")
                } else {
                    map.forEach { (k, v) ->
                        pingText.append(k + " : " + v + "\n")
                    }
                }
                tvName?.text = pingText.toString()
            }
        }

    }

}
