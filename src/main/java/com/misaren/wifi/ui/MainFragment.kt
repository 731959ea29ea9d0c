/*
 * Hosts a two-tab screen whose tab bar swaps WifiFragment and UtilsFragment into the fl_main
 * container, and adds ad loading, tab badges and back-press handling on top. Tab entities are
 * built in onCreate and attached to the bar in onViewCreated. The selected index is kept both in
 * the activity-scoped UpdateConfigModel and in the saved-state bundle. Two coroutine subscriptions
 * to ChannelMessageHub, bound to the view lifecycle, pass "to_utils" and "update_tips" events
 * through per-event LiveData, so tab changes happen under this fragment's lifecycle. The back
 * callback first jumps to the last tab, then needs a second press within two seconds to finish the
 * activity or, depending on the ad flags, to show the full-screen video ad.
 */
package com.misaren.wifi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.misaren.comm.channel.ChannelScope
import com.misaren.wifi.BuildConfig
import com.misaren.wifi.R
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.TabEntity
import app.ads.AdManager
import app.ads.AdEvent
import app.ads.EventHelper
import app.config.UpdateConfigModel
import app.result.FullScreenAdListener
import app.result.UtilsFragment
import app.wifi.WifiFragment
import common.base.BaseFragment
import common.channel.ChannelMessageHub
import common.helper.ActivityAdHelper
import base.widget.toast.CustomToast
import common.log.Logger
import app.report.AdReporter
import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import java.util.Random

class MainFragment : BaseFragment() {

    /**
     * Activity-scoped, so tabInitialized, hasUpdate and currentTabIndex survive recreation of this
     * fragment and its view.
     */
    private val viewModel by activityViewModels<UpdateConfigModel>()
    /**
     * Starts at 0, so on the last tab the first back press always falls into the toast branch
     * instead of exiting.
     */
    var lastBackPressTime = 0L //最后一次点击back时间
    /**
     * Only read when fullScreenAdEnabled is true: true lets the confirmed back press finish the
     * activity, false shows the video ad instead.
     */
    var exitAdClosed = false
    /**
     * When false, a confirmed double back press finishes the activity without looking at
     * exitAdClosed or fullScreenVideoAd.
     */
    var fullScreenAdEnabled = false
    /**
     * Shown on the confirmed exit press when the ad path is taken; while it is null that press
     * does nothing.
     */
    var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Created in onCreate from the host activity and used by the ad-config observer to load the
     * full-screen video.
     */
    var adNative: TTAdNative? = null

    /**
     * Request passed to loadFullScreenVideoAd: it accepts a 1080x1920 express view in vertical
     * orientation and supports deep links.
     */
    private val adSlot = AdSlot.Builder()
        .setCodeId("YOUR_CODE_ID")
        .setSupportDeepLink(true)//支持直接打开其他APP页面
        .setExpressViewAcceptedSize(1080f, 1920f).setOrientation(TTAdConstant.VERTICAL)
        .build()
    private val contentScene = KsScene.Builder(BuildConfig.KS_VIDEO).build()
    private val contentPage by lazy { KsAdSDK.getLoadManager().loadContentPage(contentScene) }

    companion object {
        val defaultSelectIndex = 0
    }

    //未使用状态的文字
    private val unselectedTitles =
        listOf(R.string.wifi, R.string.util)

    //选中状态的文字
    private val selectedTitles =
        listOf(R.string.wifi, R.string.util)

    //选中状态的icon
    private val selectedIcons =
        listOf(
            R.drawable.ic_wifi_select, R.drawable.ic_utils_select
        )

    //未选中状态的icon
    private val unselectedIcons =
        listOf(
            R.drawable.ic_wifi_def, R.drawable.ic_utils_def
        )

    /**
     * Entry i pairs selectedTitles[i], unselectedTitles[i], selectedIcons[i] and
     * unselectedIcons[i], so the four lists must stay the same length and in the same order as the
     * fragments given to setTabData.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()

    /**
     * Adds a badge on tab Random().nextInt(1), which is always 0, with a count from 6 to 11
     * (nextInt(5) gives 0..4, plus 6). Setting tabInitialized means this happens once per activity
     * ViewModel, not once per view.
     */
    override fun lazyLoad() {
        if (!viewModel.tabInitialized) {
            val badgeIndex = Random().nextInt(1)
            ctl.showMsg(badgeIndex, Random().nextInt(5) + 6)
            ctl.setMsgMargin(badgeIndex, -5f, 5f)
            viewModel.tabInitialized = true
        }

        // With two tabs, lastIndex is 1. This is the same dot that an AppUpdate event places
        // through the update_tips subscription.
        if (viewModel.hasUpdate) {
            ctl.let {
                val lastIndex = ctl.tabCount - 1
                it.showDot(lastIndex)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before createAdNative so that the ad objects are never built without an
        // initialised SDK.
        if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        adNative = TTAdSdk.getAdManager().createAdNative(requireActivity())
        ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
        // When the list already holds entries, building is skipped, so a repeated pass never
        // doubles the tabs.
        if (tabEntities.isEmpty()) {
            for (i in selectedTitles.indices) {
                tabEntities.add(
                    TabEntity(
                        getString(selectedTitles[i]), getString(unselectedTitles[i]),
                        selectedIcons[i], unselectedIcons[i]
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // Each emission of adConfigs whose code for 7 equals the expected constant reports an
        // AdEvent and starts a new full-screen video load. FullScreenAdListener receives this
        // fragment.
        viewModel.adConfigs.observe(viewLifecycleOwner, Observer { list ->
            if (EventHelper.getCode(7, list) == "TTTCQPSP") {
                AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(36, 0))
                adNative?.loadFullScreenVideoAd(
                    adSlot,
                    FullScreenAdListener(
                        this@MainFragment
                    )
                )
            }
        })
        // 订阅 "to_utils" 事件, 收到 true 时切换到最后一个tab
        val toUtilsTags = arrayOf("to_utils")
        // Bound to the view lifecycle's ON_DESTROY event, so each new view opens its own
        // subscription.
        val toUtilsScope = ChannelScope(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
        toUtilsScope.launch {
            // && binds tighter than ||, and the tag array is non-empty, so only Boolean values
            // tagged "to_utils" pass. For example, (true, "to_utils") passes, but (true, "") and
            // ("x", "to_utils") do not.
            ChannelMessageHub.channel.openSubscription().consumeEach { event ->
                if (event.value is Boolean &&
                    (toUtilsTags.isEmpty() && event.tag.isBlank() || toUtilsTags.contains(event.tag))
                ) {
                    // 经 LiveData 按本页面生命周期派发
                    val liveData = MutableLiveData<Any>()
                    liveData.observe(this@MainFragment, Observer { value ->
                        toUtilsScope.launch {
                            // The cast holds because the filter above admits only Boolean values.
                            // A value of false leaves the current tab unchanged.
                            if (value as Boolean) {
                                ctl.setCurrentTab(ctl.tabCount - 1)
                            }
                        }
                    })
                    liveData.value = event.value
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback goes away with the view. backPressCallback
        // is a property initialised at construction, so it already exists here even though it is
        // declared further down.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the index written by the tab listener, which onViewCreated reads back.
        outState.putInt("lastTimeSelect", viewModel.currentTabIndex)
        Logger.log(logTag, outState.getInt("lastTimeSelect").toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Publishes false under the "FullScreen" tag each time the view is created.
        ChannelMessageHub.send(false, "FullScreen")
        ctl
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Recording each selection here is what onSaveInstanceState and the restore
                    // step in onViewCreated depend on.
                    viewModel.currentTabIndex = position
                    when (position) {
                        0 -> {
                            // Opening the first tab clears the message badge that lazyLoad placed
                            // there.
                            ctl
                                .hideMsg(position)
                            ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
                        }
                        else -> {
                            ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
                        }
                    }
                }

                override fun onTabReselect(position: Int) {
                }
            })
        // The fragment order matches tabEntities: index 0 is WifiFragment and index 1 is
        // UtilsFragment, so "last tab" elsewhere means UtilsFragment.
        ctl
            .setTabData(
                tabEntities,
                requireActivity(),
                R.id.fl_main,
                arrayListOf(
                    WifiFragment(),
                    UtilsFragment()
                )
            )
        // Uses the bundle value after a state restore. When the bundle is null, or the key is
        // missing, it falls back to the ViewModel's index.
        ctl
            ?.setCurrentTab(
                savedInstanceState?.getInt("lastTimeSelect", viewModel.currentTabIndex) ?: viewModel.currentTabIndex
            )
        // 订阅 "update_tips" 事件, 更新最后一个tab的消息提示
        val updateTipsTags = arrayOf("update_tips")
        val updateTipsScope = ChannelScope(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
        updateTipsScope.launch {
            ChannelMessageHub.channel.openSubscription().consumeEach { event ->
                if (updateTipsTags.isEmpty() && event.tag.isBlank() || updateTipsTags.contains(event.tag)) {
                    val liveData = MutableLiveData<Any>()
                    liveData.observe(this@MainFragment, Observer { value ->
                        updateTipsScope.launch {
                            // Skips the update when the fragment is no longer attached by the time
                            // the launched block runs.
                            if (isAdded) {
                                when (value) {
                                    is String -> {
                                        // An empty string clears the last tab's badge. A non-empty
                                        // string is ignored.
                                        if (value.isEmpty()) {
                                            ctl
                                                .let { tabLayout ->
                                                    tabLayout?.hideMsg(tabLayout.tabCount - 1)
                                                }
                                        }
                                    }

                                    is AppUpdate -> {
                                        ctl
                                            .let { tabLayout ->
                                                tabLayout?.let {
                                                    val lastIndex = tabLayout.tabCount - 1
                                                    it.showDot(lastIndex)
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    })
                    liveData.value = event.value
                }
            }
        }
    }

    private val backPressCallback = object : OnBackPressedCallback(
        true // default to enabled
    ) {
        // From any tab other than the last, back only switches to the last tab. Exit logic runs
        // only once the last tab is already showing.
        override fun handleOnBackPressed() {
            if (ctl.currentTab != //几
                ctl
                    .getTabCount() - 1 //最后一个(多少-1)
            ) {
                ctl
                    .setCurrentTab( //切换
                        ctl
                            .getTabCount() - 1
                    )
            } else {
                val now = System.currentTimeMillis()
                // Example: a press at 10000 ms stores the time and shows the toast. A press at
                // 11500 ms differs by 1500, which is at most 2000, so it exits. A press at 12500
                // ms would instead restart the cycle.
                if (now - lastBackPressTime <= 2000) {
                    if (fullScreenAdEnabled) {
                        if (exitAdClosed) {
                            requireActivity().finish()
                        } else {
                            fullScreenVideoAd?.showFullScreenVideoAd(requireActivity())
                        }
                    } else {
                        requireActivity().finish()
                    }
                } else {
                    lastBackPressTime = System.currentTimeMillis()
                    CustomToast(
                        requireActivity(),
                        requireActivity().getString(R.string.again_to_exit),
                        0,
                        0,
                        null
                    )
                        .show()
                }
            }
        }
    }
}
