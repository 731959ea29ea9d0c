/*
 * Inserts extra rows into the fragment's list once it has content. run hands an ItemListProcessor
 * to the fragment's adapter, which applies it to the mutable item list. A DefaultTextItem leading
 * to the clean screen goes in at position 1. When netViewModel.cmasterlct is set, a second one
 * that opens or downloads that package goes in at position 2. If checkViewModel.adList has
 * entries, an AdInsertRunnable is posted on the RecyclerView to insert the first ad as an AdItem
 * through the adapter, at position 3 or 4 depending on whether the second text row is present.
 */
package app.check

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.button.MaterialButton
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.misaren.wifioc.R
import com.misaren.wifi.dslitem.AdItem
import com.misaren.wifi.ui.check.SaftCheckFragment.CheckStateObserver
import app.update.DownloadTask
import app.ui.adapter.DefaultTextItem
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemHolder
import helper.ActionHelper
import common.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every step reaches the fragment, its view models and its adapter through owner, so it must run
 * while that fragment is attached and has a view, because requireView and requireActivity throw
 * otherwise.
 */
class ListFilterRunnable(private val owner: CheckStateObserver) : Runnable {

    /**
     * A fresh processor is built on each run, and it keeps a back reference to this runnable so it
     * can reach owner.
     */
    override fun run() {
        val adapter = owner.fragment.adapter
        val processor = ItemListProcessor(this)
        //用 ItemListProcessor 修改数据项
        adapter.changeItems(processor)
    }

    /**
     * Changes the list it is given in place and returns nothing; its text rows and
     * AdInsertRunnable reach the fragment through listFilter.owner.
     */
    class ItemListProcessor(private val listFilter: ListFilterRunnable) : Function1<MutableList<AdapterItem>, Unit> {

        /**
         * Each position is checked for DefaultTextItem or AdItem first, so running this again on a
         * list that already holds those rows adds no second copy. Example: [A, B, C, D] becomes
         * [A, T1, B, C, D]; it now has more than 4 items, so with cmasterlct set it becomes [A,
         * T1, T2, B, C, D] and an ad is posted for position 4, where C sits.
         */
        override fun invoke(filterList: MutableList<AdapterItem>) {
            // Index 1 can only be inspected when there are at least two items, so a list of 0 or 1
            // items gets no first text row.
            if (filterList.size > 1) {
                val secondItem = filterList[1]
                if (secondItem !is DefaultTextItem) {
                    val textItem = DefaultTextItem()
                    textItem.tags = listOf("top")
                    // Only this first row is marked as a half title; the second text row leaves
                    // the flag unset.
                    textItem.isHalfTitle = true
                    textItem.setTitle("wifi可加速")
                    textItem.setContent("一键加速，享受快捷网络")
                    // Runs at each bind: when the layout has the action button, it is relabelled
                    // and opens cleanFragment through the fragment's NavController.
                    textItem.onBindViews { holder: ItemHolder, _: Int, _: AdapterItem, _: List<Any> ->
                        val button = holder.view<MaterialButton>(R.id.mb_action)
                        if (button != null) {
                            button.setText(R.string.clean)
                            button.setOnClickListener {
                                listFilter.owner.fragment.findNavController().navigate(R.id.cleanFragment)
                            }
                        }
                        when {
                            // The background follows groupType, tested in this order: single item,
                            // last in group, first in group; an item that matches none gets no
                            // background here.
                            ActionHelper.isSingleItem(textItem.groupType ) -> {
                                holder.itemView.setBackgroundResource(R.drawable.round_item_bg)
                            }
                            ActionHelper.isLastInGroup(textItem.groupType  ) -> {
                                holder.itemView.setBackgroundResource(R.drawable.shape_group_footer)
                            }
                            ActionHelper.isFirstInGroup(textItem.groupType ) -> {
                                holder.itemView.setBackgroundResource(R.drawable.shape_group_header)
                            }
                        }
                    }
                    filterList.add(1, textItem)
                }
            }
            // The size is measured after the possible insert above, so a 4-item list that just
            // gained the row at 1 qualifies.
            if (filterList.size > 4) {
                // Without cmasterlct only the ad is considered, and it goes to index 3; with it, a
                // second text row is put at 2 first and the ad slot moves to 4.
                if (listFilter.owner.fragment.netViewModel.cmasterlct == null) {
                    val list = listFilter.owner.fragment.checkViewModel.adList
                    if (!list.isNullOrEmpty()) {
                        if (filterList[3] !is AdItem && filterList[3] !is AdItem) {
                            // The ad is not added to filterList here; the insert is posted to the
                            // UI thread for at least 80 ms later and goes through
                            // adapter.insertItem instead.
                            listFilter.owner.fragment.requireView().findViewById<RecyclerView>(com.misaren.wifi.R.id.rv_content).postDelayed(
                                AdInsertRunnable(0, this),
                                80
                            )
                        }
                    }
                } else {
                    val thirdItem = filterList[2]
                    if (thirdItem !is DefaultTextItem) {
                        val textItem = DefaultTextItem()
                        textItem.tags = listOf("top")
                        textItem.setTitle("发现大量上网垃圾")
                        textItem.setContent("开启一键清理大师一键清理")
                        textItem.onBindViews { holder: ItemHolder, _: Int, _: AdapterItem, _: List<Any> ->
                            val button = holder.view<MaterialButton>(R.id.mb_action)
                            if (button != null) {
                                button.setText("立刻开启")
                                button.setOnClickListener {
                                    // cmasterlct is read again at click time, not captured when
                                    // the row was built.
                                    val context = listFilter.owner.fragment.requireActivity()

                                    var isInstalled = false
                                    val pkg = listFilter.owner.fragment.netViewModel.cmasterlct!!.pkg
                                    // An empty pkg skips the lookup, leaves isInstalled false and
                                    // leads to the download branch.
                                    if (!TextUtils.isEmpty(pkg) && context != null) {
                                        try {
                                            //获取手机里所有已安装的软件包
                                            val installedPackages = context.packageManager.getInstalledPackages(0)
                                            if (!installedPackages.isNullOrEmpty()) {
                                                for (i in installedPackages.indices) {
                                                    val pn = installedPackages[i].packageName
                                                    if (pkg == pn) {
                                                        isInstalled = true
                                                        break
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // A failure while listing packages is only printed,
                                            // and the package then counts as not installed.
                                            e.printStackTrace()
                                        }
                                    }
                                    // There are three outcomes: if installed with a launch intent,
                                    // the app starts in a new task; if installed without one, or
                                    // not installed, DownloadTask runs for cmasterlct.
                                    if (isInstalled) {
                                        try {
                                            var intent = listFilter.owner.fragment.requireActivity().packageManager.getLaunchIntentForPackage(
                                                listFilter.owner.fragment.netViewModel.cmasterlct!!.pkg
                                            )
                                            if (intent == null) {
                                                Logger.log("TAG", "打开失败")

                                                // DownloadTask is the block of withContext on
                                                // Dispatchers.IO inside the fragment's
                                                // lifecycleScope, so the work is cancelled when the
                                                // fragment's lifecycle is destroyed.
                                                listFilter.owner.fragment.lifecycleScope.launch {
                                                    val activity = listFilter.owner.fragment.requireActivity()
                                                    val cmasterlct = listFilter.owner.fragment.netViewModel.cmasterlct!!
                                                    withContext(Dispatchers.IO, DownloadTask(cmasterlct, activity))
                                                }
                                            } else {
                                                // The assignment replaces any flags the launch
                                                // intent already carried.
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                listFilter.owner.fragment.startActivity(intent)
                                            }
                                        } catch (e: java.lang.Exception) {
                                            Logger.log("TAG", e.message)
                                        }
                                    } else {
                                        listFilter.owner.fragment.lifecycleScope.launch {
                                            val activity = listFilter.owner.fragment.requireActivity()
                                            val cmasterlct = listFilter.owner.fragment.netViewModel.cmasterlct!!
                                            withContext(Dispatchers.IO, DownloadTask(cmasterlct, activity))
                                        }
                                    }

                                }
                            }
                            when {
                                ActionHelper.isSingleItem(textItem.groupType ) -> {
                                    holder.itemView.setBackgroundResource(R.drawable.round_item_bg)
                                }
                                ActionHelper.isLastInGroup(textItem.groupType  ) -> {
                                    holder.itemView.setBackgroundResource(R.drawable.shape_group_footer)
                                }
                                ActionHelper.isFirstInGroup(textItem.groupType ) -> {
                                    holder.itemView.setBackgroundResource(R.drawable.shape_group_header)
                                }
                            }
                        }
                        // Inserting at 2 keeps the first text row at index 1 ahead of this one.
                        filterList.add(2, textItem)
                    }
                    // This is the same ad rule as the branch above, but it checks index 4 because
                    // position 2 now holds this text row.
                    val list = listFilter.owner.fragment.checkViewModel.adList
                    if (!list.isNullOrEmpty()) {
                        if (filterList[4] !is AdItem && filterList[4] !is AdItem) {
                            listFilter.owner.fragment.requireView().findViewById<RecyclerView>(com.misaren.wifi.R.id.rv_content).postDelayed(
                                AdInsertRunnable(1, this),
                                80
                            )
                        }
                    }
                }
            }
        }

        /**
         * mode picks the target position: 0 gives index 3, 1 gives index 4, and any other value
         * throws NullPointerException before the ad list is read.
         */
        class AdInsertRunnable(private val mode: Int, private val processor: ItemListProcessor) : Runnable {
            override fun run() {
                val index = when {
                    mode == 0 -> {
                        3
                    }
                    mode == 1 -> {
                        4
                    }
                    else -> {
                        throw NullPointerException()
                    }
                }
                // The first entry of adList is used. An empty list (a retry or leaving the screen
                // cleared it after the post) and ads of any other type fall through the when, and
                // no item is inserted.
                val ad = processor.listFilter.owner.fragment.checkViewModel.adList.firstOrNull()
                // Both AdItems are built the same way apart from their constructor argument, and
                // each is registered as an observer of the fragment's lifecycle so it receives
                // that lifecycle's events.
                when (ad) {
                    is NativeUnifiedADData -> processor.listFilter.owner.fragment.adapter.insertItem(index, AdItem(39).apply {
                        itemData = ad
                        // Start, top and bottom insets are each 8dp. The end inset is left unset.
                        leftInset = DpUtil.dp() * 8
                        topInset = DpUtil.dp() * 8
                        bottomInset = DpUtil.dp() * 8
                        isFullWidth = true
                        processor.listFilter.owner.fragment.lifecycle.addObserver(this)
                    })
                    is TTNativeExpressAd -> processor.listFilter.owner.fragment.adapter.insertItem(index, AdItem(40).apply {
                        itemData = ad
                        leftInset = DpUtil.dp() * 8
                        topInset = DpUtil.dp() * 8
                        bottomInset = DpUtil.dp() * 8
                        isFullWidth = true
                        processor.listFilter.owner.fragment.lifecycle.addObserver(this)
                    })
                }
            }
        }
    }

}
