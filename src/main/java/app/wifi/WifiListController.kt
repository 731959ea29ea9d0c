/*
 * Keeps two fixed rows at the top, the banner at index 0 and the tool grid at index 1, and
 * replaces everything below them through showRows. The state row, the network rows and the loading
 * row all live below index 1, so each showRows call drops whichever of them were there.
 */
package app.wifi

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapter.JunkBannerItem
import app.ui.adapter.MenuItem
import app.ui.adapter.NestedGroupItem
import app.ui.adapter.WifiListItem
import app.ui.adapter.WifiStateItem
import app.wifimanager.SortItem
import base.adapter.AdapterItem
import base.adapter.ItemAdapterController
import base.adapter.LoadMoreItem
import com.misaren.wifi.bean.MenuBean

/**
 * The Wi-Fi tab's list: the junk banner, the head row of four tools, then either the state row
 * (why no list can be read) or one row per network.
 */
class WifiListController(private val fragment: WifiFragment) : ItemAdapterController() {

    /**
     * A single instance, so contains and removeItem always find the same row.
     */
    private val loadingItem = LoadMoreItem()

    init {
        appendItem(JunkBannerItem())
        val tools = ItemAdapterController()
        // Inside the item's block, `fragment` is the item's own field, so the tab goes by page.
        val page = fragment
        // The page's four arrays are read with the same index, so they must all have the same
        // length.
        for (index in page.mTitles.indices) {
            tools.appendItem(MenuItem(page.mEventNames[index], page, null)) {
                itemData = MenuBean(page.mTitles[index], page.mIcons[index], page.mMenuIds[index])
            }
        }
        // Four columns: four tools fill one line, and a fifth starts a second line.
        appendItem(NestedGroupItem(tools, GridLayoutManager(fragment.requireContext(), 4)))
        // Until a list arrives, the state row says what is missing.
        showDisconnected(fragment.requireContext())
    }

    fun update(item: AdapterItem) = updateItem { it === item }

    /** While a load runs and no networks are shown, a loading row stands in for them. */
    fun setRefreshing(refreshing: Boolean) {
        val shown = items.contains(loadingItem)
        // Added only when there are no network rows and no state row below the head rows.
        if (refreshing && !shown && items.none { it is WifiListItem || it is WifiStateItem }) {
            appendItem(loadingItem)
        } else if (!refreshing && shown) {
            removeItem(loadingItem)
        }
    }

    /** Shows the state row: 0 Wi-Fi off, 1 location permission denied, 2 location off. */
    fun showDisconnected(context: Context) {
        val mode = when {
            // Checked in this order, so Wi-Fi off wins: Wi-Fi off with the permission denied still
            // gives 0; with all three fine, -1 clears the rows.
            WifiHelper.wifiManager?.isWifiEnabled != true -> 0
            !WifiHelper.locationGranted(context) -> 1
            !WifiHelper.locationEnabled(context) -> 2
            else -> -1
        }
        showRows(if (mode < 0) emptyList() else listOf(WifiStateItem(fragment, mode)))
    }

    fun showConnected(list: List<SortItem>) {
        showRows(list.map { sortItem -> WifiListItem(fragment).also { it.itemData = sortItem } })
    }

    /** [type] is a NetworkState ordinal; off Wi-Fi (1) no row is the current network any more. */
    fun setNetworkType(type: Int) {
        if (type == 1) return
        // Clears every connected flag and returns true only for those rows, so only they are
        // redrawn.
        updateItem { item ->
            val data = item.itemData
            (data is SortItem && data.connected).also { if (it) (data as SortItem).connected = false }
        }
    }

    private fun showRows(rows: List<AdapterItem>) {
        changeItems { list ->
            while (list.size > 2) list.removeAt(2)
            list.addAll(rows)
        }
    }
}
