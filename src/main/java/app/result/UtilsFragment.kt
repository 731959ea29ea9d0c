/*
 * Builds a tools tab that lists five utility menu entries in a four-column grid, then appends one
 * native feed ad. When the view is created, it observes the activity-scoped UpdateConfigModel.
 * Each ad config emission clears the error counter and, unless an AdItem is already last, picks
 * GDT or TT from EventHelper.getCode. A failed load on one network triggers one load on the other.
 * A channel subscription also listens for "update_tips" messages, which show or hide the update
 * badge on the settings entry.
 */
package app.result

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.misaren.comm.channel.ChannelScope
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.MenuBean
import com.misaren.wifi.dslitem.AdItem
import com.misaren.wifioc.R
import app.ads.AdEvent
import app.ads.EventHelper
import app.ads.AdManager
import app.report.AdReporter
import app.ui.adapter.ComingSoonItem
import app.ui.adapter.MenuItem
import app.ui.adapter.MenuUpdateFilter
import app.ui.adapter.NestedGroupItem
import app.config.UpdateConfigModel
import common.base.BaseFragment
import common.channel.ChannelMessageHub
import common.helper.ActivityAdHelper
import common.util.ScreenMetrics
import base.adapter.DpUtil
import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import base.adapter.LoadMoreItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import common.log.Logger

/** Tools tab: a grid of utility menus followed by one native ad. */
class UtilsFragment : BaseFragment() {

    private var nativeAd: NativeUnifiedAD? = null
    private var ttAdNative: TTAdNative? = null
    /**
     * Counts failed ad loads since the last config emission, so the two networks fall back to each
     * other only once. For example, a GDT failure makes it 1 and starts TT; if TT then fails, it
     * becomes 2 and loading stops.
     */
    private var errorCount = ZERO
    private val viewModel: UpdateConfigModel by activityViewModels()
    /**
     * iconRes, titleRes and menuKeys are read by the same index, so all three must keep the same
     * length and order.
     */
    private val iconRes = arrayOf(
        R.drawable.ic_deep_accelerate,
        R.drawable.ic_net_speed,
        R.drawable.ic_manager,
        R.drawable.ic_safe_check,
        R.drawable.ic_setting
    )
    private val itemDecoration = ItemDecoration()
    private val titleRes = arrayOf(
        R.string.clean,
        R.string.speed,
        R.string.wifi_mange,
        R.string.safety_check,
        R.string.setting
    )
    private val menuKeys = listOf("one_clear_utils", "speed", "wifi_manager", "safe_check", "setting")
    /**
     * Built lazily on first access, which happens either in onViewCreated or in an ad callback,
     * because requireContext and getString need the fragment to be attached.
     */
    private val actionAdapter by lazy {
        val actionAdapter = ItemAdapterController()
        val childAdapter = ItemAdapterController()
        for (index in titleRes.indices) {
            // Index 4 is the settings entry, and it is the only one whose update badge depends on
            // viewModel.hasUpdate. updateMenuItem later targets the same index.
            childAdapter.appendItem(MenuItem(menuKeys[index], this, null)) {
                itemData = MenuBean(
                    titleRes[index],
                    iconRes[index],
                    index,
                    showTips = index == 4 && viewModel.hasUpdate
                )
                leftInset = DpUtil.dp() * 8
                rightInset = DpUtil.dp() * 8
            }
        }
        // With 4 columns, the five menu entries fill one row of four plus a second row holding one
        // entry.
        val manager = GridLayoutManager(requireContext(), 4)
        val groupItem = NestedGroupItem(childAdapter, manager)
        groupItem.groupName = getString(R.string.common_tools)
        groupItem.isFullWidth = true
        // The single NestedGroupItem is what updateMenuItem finds again through findItem.
        groupItem.tags = listOf("action")
        actionAdapter.appendItem(groupItem)
        // The list ends with the coming-soon row, below the feed ad when one comes.
        actionAdapter.footerItem = ComingSoonItem().apply { loadMoreState = LoadMoreItem.STATE_NO_MORE }
        actionAdapter
    }

    /** Reports the request, then loads a GDT native ad. */
    private fun loadGdtAd() {
        // Reports event code 17 for a GDT request; the TT path uses 18. The same numbers are
        // passed to the AdItem that each path creates.
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(17, 0))
        nativeAd?.loadData(1)
    }

    /** Reports the request, then loads a TT express ad as wide as the screen. */
    private fun loadTtAd() {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(18, 0))
        val context = requireContext()
        // Fills the shared ScreenMetrics only when it has not been set yet. From API 17 it uses
        // real metrics, which include system decorations.
        if (ScreenMetrics.width <= 0 || ScreenMetrics.height <= 0) {
            val metrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                DisplayMetrics().also { manager.defaultDisplay.getRealMetrics(it) }
            } else {
                context.resources.displayMetrics
            }
            ScreenMetrics.width = metrics.widthPixels
            ScreenMetrics.height = metrics.heightPixels
        }
        // screen width in dp, less 28dp of margins
        val widthDp = (ScreenMetrics.width / context.resources.displayMetrics.density + 0.5f).toInt() - 28
        // If ttAdNative is null, nothing is requested, and no error callback or fallback happens.
        ttAdNative?.let { ttAdNative ->
            val adSlot = AdSlot.Builder()
                .setCodeId("945621270")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(widthDp.toFloat(), 0f)
                .setAdCount(1)
                .build()
            ttAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Logger.log(logTag, "$code   $message")
                    // A TT failure falls back to GDT only when it is the first failure since the
                    // counter was reset.
                    errorCount++
                    if (errorCount < 2) {
                        loadGdtAd()
                    }
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Skips the result when an ad is already the last item or the list is empty,
                    // so repeated config emissions or late callbacks add no second ad. Only the
                    // first ad returned is used.
                    if (actionAdapter.items.lastOrNull() is AdItem || ads.isNullOrEmpty()) {
                        return
                    }
                    actionAdapter.appendItem(
                        AdItem(18).apply {
                            itemData = ads[0]
                            leftInset = DpUtil.dp() * 12
                            rightInset = DpUtil.dp() * 12
                            // Registers the AdItem as an observer of the fragment lifecycle, so it
                            // receives lifecycle events for as long as the fragment lives.
                            this@UtilsFragment.lifecycle.addObserver(this)
                        }
                    )
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityAdHelper.attach(requireActivity() as AppCompatActivity, null)
        // Throws in onCreate when the ad SDK has not been initialized, so AdManager must finish
        // setup before this fragment is created.
        ttAdNative = if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        } else {
            TTAdSdk.getAdManager().createAdNative(requireActivity())
        }
        // The listener's callbacks reach actionAdapter, and the first access builds the lazy
        // adapter if the view has not done so yet.
        nativeAd = NativeUnifiedAD(requireActivity(), "2071042295178521",
            object : NativeADUnifiedListener {
                override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
                    // Uses the same duplicate guard and first-ad-only rule as the TT load
                    // callback.
                    if (actionAdapter.items.lastOrNull() is AdItem || ads.isNullOrEmpty()) {
                        return
                    }
                    actionAdapter.appendItem(
                        AdItem(17).apply {
                            itemData = ads[0]
                            leftInset = DpUtil.dp() * 12
                            rightInset = DpUtil.dp() * 12
                            this@UtilsFragment.lifecycle.addObserver(this)
                        }
                    )
                }

                override fun onNoAD(e: AdError?) {
                    Logger.log(
                        logTag,
                        "${e?.errorCode}   ${e?.errorMsg}  "
                    )
                    // A GDT failure falls back to TT only on the first failure since the counter
                    // was reset.
                    errorCount++
                    if (errorCount < 2) {
                        loadTtAd()
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_util, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Requests the ad config again on every resume, so the observer in onViewCreated can try
        // once more if no ad has been placed.
        viewModel.loadAdConfig()
        ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is set on a vertical LinearLayoutManager, while the menu grid lives inside
        // the nested group item.
        requireView().findViewById<RecyclerView>(com.misaren.wifi.R.id.rv_utils)
            .let { rv_utils ->
                rv_utils.addItemDecoration(itemDecoration)
                rv_utils.layoutManager = LinearLayoutManager(requireContext())
                rv_utils.adapter = actionAdapter
            }
        // Bound to viewLifecycleOwner, so the observer is dropped with the view and registered
        // again when the view is recreated.
        viewModel.adConfigs.observe(viewLifecycleOwner, Observer { data ->
            if (actionAdapter.items.lastOrNull() !is AdItem) {
                // "GDTC" and "TTTC" select a network, and any other code loads no ad.
                val platform = EventHelper.getCode(2, data)
                // Resetting here gives each config emission a fresh allowance of one fallback.
                errorCount = ZERO
                when (platform) {
                    "GDTC" -> {
                        loadGdtAd()
                    }
                    "TTTC" -> {
                        loadTtAd()
                    }
                    else -> {
                        // 不需要请求广告
                    }
                }
            }
        })
        val tags = arrayOf("update_tips")
        val active = true
        // An empty String clears the update badge on the settings entry, an AppUpdate sets it, and
        // any other value is ignored. The isAdded check prevents work after detach.
        val block: suspend CoroutineScope.(Any?) -> Unit = { event ->
            if (isAdded) {
                when (event) {
                    is String -> {
                        if (event.isEmpty()) {
                            updateMenuItem(4, false)
                        }
                    }
                    is AppUpdate -> updateMenuItem(4, true)
                }
            }
        }
        // The coroutine scope is built from viewLifecycleOwner with the ON_DESTROY event, and each
        // new view opens its own subscription.
        val scope = ChannelScope(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
        scope.launch {
            // tags is not empty, so a message passes only when its tag is exactly "update_tips".
            ChannelMessageHub.channel.openSubscription().consumeEach { bus ->
                if (tags.isEmpty() && bus.tag.isBlank() || tags.contains(bus.tag)) {
                    if (active) {
                        // deliver through LiveData so the block only runs while the owner is active
                        val liveData = MutableLiveData<Any?>()
                        // The observer is owned by the fragment itself, so the value is delivered
                        // once the fragment is at least STARTED and then handled in a new
                        // coroutine on the same scope.
                        liveData.observe(this@UtilsFragment, Observer { value ->
                            scope.launch { block(value) }
                        })
                        liveData.value = bus.value
                    } else {
                        block(bus.value)
                    }
                }
            }
        }
    }

    /** 更新检查更新菜单菜单 */
    private fun updateMenuItem(index: Int, isUpdate: Boolean) {
        val groupItem = actionAdapter.findItem { it is NestedGroupItem }
        if (groupItem is NestedGroupItem) {
            // Passes the menu index and badge state to MenuUpdateFilter, which the nested child
            // adapter applies through updateItem. If no NestedGroupItem is found, nothing changes.
            groupItem.adapter.updateItem(updater = MenuUpdateFilter(index, isUpdate, false))
        }
    }

    companion object {
        /**
         * Used to reset errorCount before each config-driven ad request.
         */
        private const val ZERO = 0
    }
}
