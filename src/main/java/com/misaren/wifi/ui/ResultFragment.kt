/*
 * Shows a result screen as a RecyclerView list whose rows depend on the "type" argument, and
 * places a feed ad and a full-screen video ad from two ad SDKs. onCreate builds both ad clients.
 * onCreateView subscribes to the message hub and to the view model's ad config, and onViewCreated
 * appends the rows and then asks the view model for config. The config decides which feed ad to
 * request; a failed request falls back once to the other SDK, and a loaded ad is inserted as the
 * second row. Back presses show a held full-screen ad before leaving, a Boolean hub event can open
 * usage-access settings that onResume then checks, and onDestroyView drops the rows and releases
 * their ads.
 */
package com.misaren.wifi.ui

import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textview.MaterialTextView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.misaren.comm.channel.ChannelScope
import com.misaren.wifi.R
import com.misaren.wifi.dslitem.AdItem
import com.misaren.wifi.dslitem.DslResultHeadItem
import base.adapter.DpUtil
import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import common.log.Logger
import app.ads.EventHelper
import app.ads.AdEvent
import app.ads.AdManager
import app.ui.adapter.DefaultTextItem
import app.ui.adapter.SpeedResultItem
import app.config.UpdateConfigModel
import app.report.AdReporter
import app.result.CleanItemBinder
import core.wifi.app.result.FullScreenAdClickListener
import core.wifi.app.result.FullScreenAdListener
import app.result.ResultNavigationJob
import app.result.SafeCheckItemBinder
import app.result.SpeedItemBinder
import app.result.StartButtonItemBinder
import common.base.BaseFragment
import common.channel.ChannelMessageHub
import common.helper.ActivityAdHelper
import common.util.ScreenMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * The host activity must be an AppCompatActivity and the ad SDK must be initialised before
 * creation, or onCreate throws.
 */
class ResultFragment : BaseFragment() {
    /**
     * Counts failed feed-ad requests since the last config arrival; each failure increments it
     * first, so the first failure (count 1) triggers a fallback to the other source and the second
     * (count 2) stops.
     */
    private var retryCount = 0
    private var nativeAd: NativeUnifiedAD? = null
    private var adNative: TTAdNative? = null
    /**
     * Set once usage-access settings have been opened, so the next onResume checks whether access
     * was granted; onResume clears it, so the check runs once per request.
     */
    private var usageAccessRequested = false
    /**
     * When true, back navigation goes straight to the main screen without showing any held
     * full-screen ad.
     */
    var skipAd = false
    /**
     * Full-screen ad shown on back; the back path only checks it for null and does not clear it.
     */
    var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Read from the "type" argument in onCreate: 0 builds the clean result rows, 1 the speed
     * result rows, and any other value gets only the shared rows.
     */
    var resultType = 0
    /**
     * Scoped to the host activity, so the same model instance is shared with other fragments of
     * that activity.
     */
    val viewModel by activityViewModels<UpdateConfigModel>()
    /**
     * Lazy and held by the fragment rather than the view, so it survives view recreation;
     * onDestroyView empties it.
     */
    private val adapter by lazy { ItemAdapterController() }
    /**
     * Shared by both full-screen requests, the config-driven preload and the menu tap, asking for
     * a vertical 1080 by 1920 slot.
     */
    private val adSlot = AdSlot.Builder()
        .setCodeId("YOUR_TT_FULL_SCREEN_CODE_ID")
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .setExpressViewAcceptedSize(1080f, 1920f)
        .setOrientation(TTAdConstant.VERTICAL)
        .build()
    /**
     * Enabled from creation; onViewCreated binds it to the view lifecycle, and the toolbar's
     * navigation button calls it directly, so both exits behave alike.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (skipAd) {
                findNavController().navigate(com.misaren.wifioc.R.id.action_resultFragment_to_mainFragment)
            } else {
                // showFullScreenVideoAd returns Unit, so the elvis branch runs only when no ad is
                // held; when an ad is shown, this path itself does not navigate.
                fullScreenVideoAd?.showFullScreenVideoAd(requireActivity()) ?: run {
                    findNavController().navigate(com.misaren.wifioc.R.id.action_resultFragment_to_mainFragment)
                }
            }
        }
    }

    /**
     * Runs ResultNavigationJob as the coroutine body on the IO dispatcher inside lifecycleScope,
     * so it is cancelled when the fragment is destroyed.
     */
    fun runNavigationJob() {
        lifecycleScope.launch(Dispatchers.IO, block = ResultNavigationJob(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().apply {
            // The cast throws ClassCastException unless the host is an AppCompatActivity.
            ActivityAdHelper.attach(this as AppCompatActivity)
        }
        arguments?.apply {
            resultType = getInt("type", 0)
        }
        //创建TTAdNative对象,用于调用广告请求接口
        if (!AdManager.initialized) {
            // Throwing here aborts fragment creation, so the ad SDK has to be initialised before
            // this screen opens.
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        adNative = TTAdSdk.getAdManager().createAdNative(requireContext())
        nativeAd = NativeUnifiedAD(
            requireActivity(),
            "YOUR_GDT_POS_ID",
            object : NativeADUnifiedListener {
                override fun onNoAD(error: AdError?) {
                    Logger.log(logTag, "${error?.errorCode}   ${error?.errorMsg}  ")
                    // The pre-increment lets the first native failure fall back to the express
                    // source once; a second failure stops.
                    if (++retryCount < 2)
                        loadExpressAd()
                }

                override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
                    // An empty result inserts nothing.
                    if (adList!!.isEmpty()) return
                    // Inserts at index 1, below the first row, unless index 1 already holds an
                    // AdItem, so a later load does not stack a second ad there; with fewer than
                    // two rows it inserts without checking.
                    if (adapter.items.size >= 2) {
                        val item = adapter.items[1]
                        if (item !is AdItem)
                            adapter.insertItem(1, AdItem(13).apply {
                                itemData = adList[0]
                                leftInset = DpUtil.dp() * 8
                                rightInset = DpUtil.dp() * 8
                                bottomInset = DpUtil.dp() * 8
                                // Registering the row as an observer of the fragment lifecycle
                                // lets it follow the fragment; onDestroyView unregisters it.
                                this@ResultFragment.lifecycle.addObserver(this)
                            })
                    } else
                        adapter.insertItem(1, AdItem(13).apply {
                            itemData = adList[0]
                            leftInset = DpUtil.dp() * 8
                            rightInset = DpUtil.dp() * 8
                            bottomInset = DpUtil.dp() * 8
                            this@ResultFragment.lifecycle.addObserver(this)
                        })
                }

            })
        // Limits video ads to durations between 5 and 60, plays them automatically, and lets the
        // SDK render the video container.
        nativeAd?.apply {
            setMaxVideoDuration(60)
            setMinVideoDuration(5)
            setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO)
            setVideoADContainerRender(VideoOption.VideoADContainerRender.SDK)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With this single tag, the untagged branch of the filter below never matches; only events
        // tagged appusage_permission pass.
        val tags = arrayOf("appusage_permission")
        val active = true
        // The subscription loop is cancelled when the fragment's view reaches ON_DESTROY.
        val channelScope = ChannelScope(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
        // When true, opens the usage-access settings screen in a new task; a missing settings
        // activity is only logged, and the flag is set either way so onResume still runs its
        // check. False does nothing.
        val onUsagePermission: suspend CoroutineScope.(Boolean) -> Unit = { granted ->
            if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val context: Context = requireActivity()
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.log("ProcessManager", e.localizedMessage)
                }
                usageAccessRequested = true
            }
        }
        // Receives Boolean events tagged "appusage_permission" (or untagged ones when no tag is given)
        channelScope.launch {
            // The subscription receives hub messages sent from now on; consumeEach cancels it when
            // the loop ends with the scope.
            ChannelMessageHub.channel.openSubscription().consumeEach { event ->
                if (event.value is Boolean &&
                    (tags.isEmpty() && event.tag.isNullOrBlank() || tags.contains(event.tag))
                ) {
                    if (active) {
                        // Each event gets its own LiveData observed with the fragment as owner, so
                        // the handler runs only once the fragment is at least started, and then in
                        // channelScope.
                        val data = MutableLiveData<Any?>()
                        data.observe(this@ResultFragment, Observer { value ->
                            channelScope.launch { onUsagePermission(value as Boolean) }
                        })
                        data.value = event.value
                    } else {
                        onUsagePermission(event.value as Boolean)
                    }
                }
            }
        }
        // Observed with the view owner, so each new view re-registers; an emission requests a feed
        // ad only while no AdItem row exists, which keeps re-emissions from stacking ads.
        viewModel.adConfigs.observe(viewLifecycleOwner) { list ->
            if (adapter.findItem { it is AdItem } == null) {
                // Slot 0 of the config selects the feed source; any value other than the two below
                // requests no feed ad.
                val source = EventHelper.getCode(0, list)
                // Reset so that each new config gets its own single fallback.
                retryCount = 0
                when (source) {
                    "GDXXL" -> loadNativeAd()
                    "TTXXL" -> loadExpressAd()
                }
            }
            // Slot 8 of the config enables preloading the full-screen ad; the null check skips the
            // request when an ad is already held.
            if (EventHelper.getCode(8, list) == "TTQPFH" && fullScreenVideoAd == null) {
                AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(34, 0))
                adNative?.loadFullScreenVideoAd(
                    adSlot,
                    FullScreenAdListener(this@ResultFragment)
                )
            }
        }
        return inflater.inflate(com.misaren.wifioc.R.layout.page_recycler, container, false)
    }

    private fun loadNativeAd() {
        // Reports the request, then asks the native client for one ad; the result arrives in the
        // listener set up in onCreate.
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(13, 0))
        nativeAd?.loadData(1)
    }

    private fun loadExpressAd() {
        // Skipped when the fragment is detached, since the retry in onNoAD can call this from an
        // SDK callback after the fragment is gone.
        if (isAdded) {
            AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(14, 0))
            val context = requireContext()
            val activity = requireActivity()
            // Screen size is cached in ScreenMetrics and measured only while unset; on API 17+
            // getRealMetrics includes the system bar areas, while older versions use the resource
            // metrics.
            if (ScreenMetrics.width <= 0 || ScreenMetrics.height <= 0) {
                val metrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    DisplayMetrics().also { manager.defaultDisplay.getRealMetrics(it) }
                } else {
                    activity.resources.displayMetrics
                }
                ScreenMetrics.width = metrics.widthPixels
                ScreenMetrics.height = metrics.heightPixels
            }
            // Converts the pixel width to dp with rounding, then subtracts 28: for 1080 px at
            // density 3.0, 1080 / 3 + 0.5 = 360.5, truncated to 360, giving 332 dp.
            val widthDp = (ScreenMetrics.width.toFloat() / context.resources.displayMetrics.density + 0.5f).toInt() - 28
            // Requests one express ad of that width, with the height passed as 0.
            adNative?.loadNativeExpressAd(AdSlot.Builder()
                .setCodeId("YOUR_TT_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(widthDp.toFloat(), 0f)
                .setAdCount(1)
                .build(), object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Logger.log(logTag, "$code   $message")
                    // Mirrors the native path: the first express failure falls back to the native
                    // source, and the second stops.
                    if (++retryCount < 2)
                        loadNativeAd()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    val adList = ads!!
                    if (adList.isEmpty()) return
                    // Same insertion rule as the native path; the row is built with 14, the number
                    // this request reported, instead of 13.
                    if (adapter.items.size >= 2) {
                        val item = adapter.items[1]
                        if (item !is AdItem)
                            adapter.insertItem(1, AdItem(14).apply {
                                itemData = adList[0]
                                leftInset = DpUtil.dp() * 8
                                rightInset = DpUtil.dp() * 8
                                bottomInset = DpUtil.dp() * 8
                                this@ResultFragment.lifecycle.addObserver(this)
                            })
                    } else
                        adapter.insertItem(1, AdItem(14).apply {
                            itemData = adList[0]
                            leftInset = DpUtil.dp() * 8
                            rightInset = DpUtil.dp() * 8
                            bottomInset = DpUtil.dp() * 8
                            this@ResultFragment.lifecycle.addObserver(this)
                        })
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, and onViewCreated appends the rows again, so clearing
        // here prevents duplicates.
        // The old list lets go of the adapter, and the discarded rows stop following the
        // fragment's lifecycle, their ads released with them.
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = null
        adapter.items.filterIsInstance<LifecycleObserver>().forEach { lifecycle.removeObserver(it) }
        adapter.items.filterIsInstance<AdItem>().forEach { it.onDestroy() }
        adapter.clearItems()
    }

    override fun onResume() {
        super.onResume()
        if (usageAccessRequested) {
            usageAccessRequested = false
            val context: Context = requireActivity()
            var hasAccess = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                if (manager != null) {
                    // The query covers the last 60000 ms, one minute, at the daily interval.
                    val now = System.currentTimeMillis()
                    // Usage stats are only returned once usage access has been granted
                    if (manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000, now).size != 0) {
                        hasAccess = true
                    }
                }
            }
            if (hasAccess) {
                // After a 200 ms delay, sets state 0 on the DslResultHeadItem row; the lambda
                // returns true only for that row.
                requireView().findViewById<RecyclerView>(R.id.rv_content).postDelayed({
                    adapter.updateItem {
                        if (it is DslResultHeadItem) {
                            it.state = 0
                            true
                        } else false
                    }
                }, 200)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_content).apply {
            // Adds the decoration only when the RecyclerView has none, so it is never added twice.
            if (itemDecorationCount <= 0)
                addItemDecoration(ItemDecoration())
            layoutManager = LinearLayoutManager(requireActivity())
            // Attaches the fragment-held controller, which onDestroyView detaches again.
            adapter = this@ResultFragment.adapter
        }
        requireView().findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            backPressedCallback.handleOnBackPressed()
        }
        // A menu tap reports event 38 and requests a full-screen ad with the click listener on the
        // shared slot; unlike the config preload, it does not check for an already held ad.
        requireView().findViewById<ActionMenuView>(R.id.amv).setOnClickListener {
            AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(38, 0))
            adNative?.loadFullScreenVideoAd(
                adSlot,
                FullScreenAdClickListener(this)
            )
        }
        // Tied to the view lifecycle, the callback is removed when the view is destroyed and
        // re-added with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        requireView().findViewById<ActionMenuView>(R.id.amv).visibility = View.VISIBLE
        when (resultType) {
            0 -> {
                requireView().findViewById<MaterialToolbar>(R.id.toolbar).setTitle(com.misaren.wifioc.R.string.clean)
                requireView().findViewById<MaterialTextView>(R.id.mtv_right).apply {
                    text = "重新加速"
                }
                if (isAdded && requireView().findViewById<MaterialToolbar>(R.id.toolbar) != null) {
                    // With no arguments, neither row is added; otherwise the header gets the
                    // cleanRes argument, defaulting to 0.
                    arguments?.let { args ->
                        adapter.apply {
                            appendItem(
                                DslResultHeadItem(
                                    this@ResultFragment,
                                    args.getInt("cleanRes", 0)
                                ).apply {
                                    this@ResultFragment.lifecycle.addObserver(this)
                                }
                            )
                            appendItem(
                                DefaultTextItem().apply {
                                    leftInset = DpUtil.dp() * 8
                                    tags = listOf("top")
                                    isHalfTitle = true
                                    title = "网络测速"
                                    content = "详细测试当前网络的速度"
                                    // The binder receives the row, the arguments and the fragment.
                                    itemBinder = SpeedItemBinder(this, args, this@ResultFragment)
                                }
                            )
                        }
                    }
                }
            }
            1 -> {
                requireView().findViewById<MaterialToolbar>(R.id.toolbar).setTitle(com.misaren.wifioc.R.string.speed)
                requireView().findViewById<MaterialTextView>(R.id.mtv_right).apply {
                    text = "重新测速"
                }
                arguments?.apply {
                    // Either array may be null when its argument is missing; both go unchanged to
                    // the result row and to the clean binder.
                    val down = getLongArray("down_speed")
                    val up = getLongArray("up_speed")
                    adapter.apply {
                        appendItem(SpeedResultItem(down, up))
                        appendItem(
                            DefaultTextItem().apply {
                                leftInset = DpUtil.dp() * 8
                                tags = listOf("top")
                                isHalfTitle = true
                                title = "wifi可加速"
                                content = "一键加速，享受快捷网络"
                                itemBinder = CleanItemBinder(this, down, up, this@ResultFragment)
                            }
                        )
                    }
                }
            }
        }
        // The cleaner-app row appears only when the config promotes an app.
        if (viewModel.cmasterlct != null)
            adapter.appendItem(
                DefaultTextItem().apply {
                    tags = listOf("top")
                    title = "发现大量上网垃圾"
                    content = "开启一键清理大师一键清理"
                    itemBinder = StartButtonItemBinder(this, this@ResultFragment)
                }
            )
        // The safety-check row is appended last for every result type.
        adapter.appendItem(
            DefaultTextItem().apply {
                topInset = DpUtil.dp() * 12
                tags = listOf("top")
                isHalfTitle = true
                title = "安全体检"
                content = "详细检测网络信息"
                itemBinder = SafeCheckItemBinder(this, this@ResultFragment)
            }
        )
        // Triggers the config load only after the rows exist, which the ad insertion at index 1
        // relies on to land below the first row.
        viewModel.loadAdConfig()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
