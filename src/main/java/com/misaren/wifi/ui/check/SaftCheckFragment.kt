/*
 * Runs a network safety check screen: lazyLoad clears the list, restarts the NetworkStatusLoader
 * coroutine and asks for the ad config. The view model's LiveData values then flow through the
 * observers set in onViewCreated into updateItem calls on the shared ItemAdapterController. The
 * checkState value drives the layout: 0 builds the status item and the section head items, and 1
 * shows the retry menu once the list holds the done marker. Ads come from two loaders created in
 * onCreate, each falling back to the other on failure, and the loaded ads are kept in the view
 * model's adList. Back presses from the toolbar or the system both go through handleBack.
 */
package com.misaren.wifi.ui.check

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionMenuView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textview.MaterialTextView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.misaren.wifi.dslitem.AdItem
import com.misaren.wifioc.R

import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import common.base.BaseFragment
import common.helper.ActivityAdHelper
import common.util.ScreenMetrics
import app.ads.AdManager
import app.ads.EventHelper
import app.config.UpdateConfigModel
import app.ui.adapter.ScanHeadItem
import app.ui.adapter.ScanStatusItem
import app.report.AdReporter
import app.ads.AdEvent
import app.check.CheckCancelListener
import app.check.CheckDetailFilter
import app.check.CheckDoneMarker
import app.check.CheckTipFilter
import app.check.ListFilterRunnable
import app.check.NetSafeFilter
import app.check.NetSpeedItemUpdater
import app.check.NetworkCheckViewModel
import app.check.NetworkStatusLoader
import app.check.OnlineDeviceAction
import app.check.RetryClickListener
import common.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each of the four owner interfaces needs only a fragment property, so the single override below
 * satisfies all of them and the check helpers can take this fragment directly.
 */
class SaftCheckFragment : BaseFragment(), SaftCheckFragment.CheckStateObserver, SaftCheckFragment.NetSafeCheckStep,
    SaftCheckFragment.SpeedCallbackOwner, SaftCheckFragment.ResultListObserver {
    /**
     * Scoped to this fragment, while netViewModel is shared with the host activity and outlives
     * this screen.
     */
    val checkViewModel by viewModels<NetworkCheckViewModel>()
    val netViewModel by activityViewModels<UpdateConfigModel>()
    /**
     * Created on first use and kept for the fragment's life, so the same adapter and its items are
     * reattached when the view is recreated.
     */
    val adapter by lazy { ItemAdapterController() }
    @JvmField
    val adSlot = AdSlot.Builder()
        .setCodeId("YOUR_TT_CODE_ID_1")
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .setExpressViewAcceptedSize(1080f, 1920f)
        .setOrientation(TTAdConstant.VERTICAL)
        .build()
    /**
     * Assigned in onCreate; its one call site uses a safe call, so a load before onCreate does
     * nothing.
     */
    @JvmField
    var expressAdLoader: TTAdNative? = null
    /**
     * Assigned in onCreate together with its result listener, which fills adList or falls back to
     * the express loader.
     */
    private var nativeAdLoader: NativeUnifiedAD? = null

    /**
     * Restarts the whole check, and is also what onAdFinished calls after the retry ad.
     */
    override fun lazyLoad() {
        if (!isAdded) return
        adapter.clearItems()
        checkViewModel.apply {
            adList.clear()
            // The previous load is cancelled before the next one starts, so two loaders never
            // write into the same view model; the loader receives the view model itself
            // (this@apply), not the fragment.
            job?.cancel()
            job = viewModelScope.launch { NetworkStatusLoader(this@apply).load() }
        }
        // The config arrives later through adConfigs, whose observer picks which ad network to
        // try.
        netViewModel.loadAdConfig()
    }

    /**
     * Both ad listeners increment this same counter on failure. The first failure makes it 1 and
     * tries the other network; a second failure makes it 2 and stops. Nothing in this class resets
     * it, so each instance falls back at most once.
     */
    private var retryCount = 0

    /**
     * Reports an AdEvent on a new IO scope, then asks for one ad; the result arrives through the
     * listener built in onCreate.
     */
    private fun loadUnifiedAd() {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(39, 0))
        nativeAdLoader?.loadData(1)
    }

    private fun loadExpressAd() {
        // Stops if the fragment is detached, because requireContext would throw.
        if (!isAdded) return
        val context = requireContext()
        // The screen size is measured once and cached
        if (ScreenMetrics.width <= 0 || ScreenMetrics.height <= 0) {
            val metrics: DisplayMetrics
            // From API 17 the real display size, including system decorations, is read; older
            // versions use the resource metrics instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                metrics = DisplayMetrics()
                manager.defaultDisplay.getRealMetrics(metrics)
            } else {
                metrics = context.resources.displayMetrics
            }
            ScreenMetrics.width = metrics.widthPixels
            ScreenMetrics.height = metrics.heightPixels
        }
        // The accepted width is the screen width in dp, rounded, minus 28. For example, 1080 px at
        // density 3 gives 360.5, which becomes 360, and then 332. The height is passed as 0.
        val expressSlot = AdSlot.Builder().setCodeId("YOUR_TT_CODE_ID_2")
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(
                (ScreenMetrics.width
                        / context.resources.displayMetrics.density
                        + 0.5f).toInt() - 14 * 2f, 0f
            )
            .setAdCount(1)
            .build()
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(40, 0))
        expressAdLoader?.loadNativeExpressAd(
            expressSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Logger.log(logTag, "$code   $message")
                    // Fall back to the other ad network
                    if (++retryCount < 2) {
                        loadUnifiedAd()
                    }
                }

                // Replaces whatever adList held with the newly loaded express ads.
                override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
                    checkViewModel.adList.clear()
                    list!!.forEach {
                        checkViewModel.adList.add(it)
                    }
                }
            })
    }

    /**
     * Throws if AdManager is not initialized, so the ad SDK must be set up before this fragment is
     * created. Both loaders are bound to the host activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityAdHelper.attach(requireActivity() as AppCompatActivity, null)
        if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        expressAdLoader = TTAdSdk.getAdManager().createAdNative(requireActivity())
        nativeAdLoader =
            NativeUnifiedAD(requireActivity(), "YOUR_GDT_POS_ID", object : NativeADUnifiedListener {
                override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
                    checkViewModel.adList.clear()
                    ads!!.forEach {
                        checkViewModel.adList.add(it)
                    }
                }

                override fun onNoAD(error: AdError?) {
                    Logger.log(
                        logTag,
                        "${error?.errorCode}   ${error?.errorMsg}  "
                    )
                    // Fall back to the other ad network
                    if (++retryCount < 2) {
                        loadExpressAd()
                    }
                }
            })
        // This runs after attach, which was called with the same activity.
        ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is not attached here, because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.page_recycler, container, false)
    }

    override fun onDestroy() {
        Logger.log(logTag, "onDestroy")
        super.onDestroy()
    }

    /**
     * Destroys and removes up to two ad items, one per lookup, before the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter.items.firstOrNull { it is AdItem }?.let {
            (it as AdItem).onDestroy()
            adapter.removeItem(it)
        }
        adapter.items.firstOrNull { it is AdItem }?.let {
            (it as AdItem).onDestroy()
            adapter.removeItem(it)
        }
        // With adList empty, the adConfigs observer will load a fresh ad for the next view.
        checkViewModel.adList.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialToolbar>(com.misaren.wifi.R.id.toolbar).apply {
            setTitle(R.string.safety_check)
            setNavigationOnClickListener {
                handleBack(this@SaftCheckFragment)
            }
        }

        val rvContent = view.findViewById<RecyclerView>(com.misaren.wifi.R.id.rv_content)

        // The decoration is added only when none is present, so repeated calls do not stack
        // spacing.
        if (rvContent.itemDecorationCount <= 0) {
            rvContent.addItemDecoration(ItemDecoration())
        }
        rvContent.layoutManager = LinearLayoutManager(requireContext())
        rvContent.adapter = adapter

        // The observer is tied to the view lifecycle, so it stops with onDestroyView and is
        // registered again for each new view.
        checkViewModel.checkState.observe(viewLifecycleOwner) {
            Logger.log(logTag, it)
            when (it) {
                // State 0 appends the status item and the four section heads in display order,
                // each head keyed by the string later used to update it. It also hides the action
                // menu while the check runs.
                0 -> {
                    adapter.appendItem(ScanStatusItem())
                    adapter.appendItem(ScanHeadItem("net_speed" to R.string.net_speed))
                    adapter.appendItem(ScanHeadItem("online_device" to R.string.online_device))
                    adapter.appendItem(ScanHeadItem("net_safe" to R.string.net_safe))
                    adapter.appendItem(ScanHeadItem("net_detail" to R.string.net_detail))
                    requireView().findViewById<ActionMenuView>(com.misaren.wifi.R.id.amv).isGone = true
                }

                1 -> {
                    // The finished layout is applied only once the done marker is in the list;
                    // otherwise the state is ignored.
                    if (adapter.findItem(CheckDoneMarker) == null) {
                        return@observe
                    }
                    // The list filtering is posted 80 ms later on the RecyclerView, so it runs
                    // after the pending layout pass.
                    requireView().findViewById<RecyclerView>(com.misaren.wifi.R.id.rv_content)
                        .postDelayed(ListFilterRunnable(this), 80L)
                    val actionMenuView =
                        requireView().findViewById<ActionMenuView>(com.misaren.wifi.R.id.amv)
                    requireView().findViewById<MaterialTextView>(com.misaren.wifi.R.id.mtv_right)
                        .text = "\u91cd\u65b0\u4f53\u68c0"
                    actionMenuView.isVisible = true
                    // The retry listener receives this fragment to restart the check.
                    actionMenuView.setOnClickListener(RetryClickListener(this))
                }
            }
        }

        checkViewModel.netDetailData.observe(viewLifecycleOwner) {
            adapter.updateItem(CheckDetailFilter(this, "net_detail", it))
        }

        // Ads are placed only after the check has put items in the list and no ad item exists yet,
        // so a second config emission does not add another ad.
        netViewModel.adConfigs.observe(viewLifecycleOwner) { list ->
            if (adapter.items.isEmpty()) {
                return@observe
            }
            if (!adapter.items.any { it is AdItem }) {
                // The code from EventHelper chooses the first network, and a network is asked only
                // when adList is empty. Any other code loads nothing.
                when (EventHelper.getCode(0, list)) {
                    "TTXXL" -> {
                        if (checkViewModel.adList.isNullOrEmpty()) {
                            loadExpressAd()
                        }
                    }

                    "GDXXL" -> {
                        if (checkViewModel.adList.isNullOrEmpty()) {
                            loadUnifiedAd()
                        }
                    }
                }
            }
        }

        checkViewModel.netSpeed.observe(viewLifecycleOwner) {
            adapter.updateItem(NetSpeedItemUpdater(this, it))
        }

        checkViewModel.safetyResult.observe(viewLifecycleOwner) {
            adapter.updateItem(NetSafeFilter(this, it))
        }

        checkViewModel.onlineDevices.observe(viewLifecycleOwner) {
            adapter.updateItem(OnlineDeviceAction(this, it))
        }

        // The network diagnosis' result ("Ping", "Host") is shown by the status item.
        checkViewModel.diagnosis.observe(viewLifecycleOwner) { result ->
            adapter.updateItem { item -> (item is ScanStatusItem).also { if (it) item.itemData = result } }
        }

        // Registered with the view lifecycle owner, so the callback is removed with the view. It
        // is always enabled, so every system back press goes through handleBack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
    }

    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack(this@SaftCheckFragment)
        }
    }

    /** The owners the check classes take: each is this fragment. */
    interface CheckStateObserver { val fragment: SaftCheckFragment }
    interface NetSafeCheckStep { val fragment: SaftCheckFragment }
    interface SpeedCallbackOwner { val fragment: SaftCheckFragment }
    interface ResultListObserver { val fragment: SaftCheckFragment }

    /**
     * One getter serves all four interfaces, because they declare the same property.
     */
    override val fragment: SaftCheckFragment
        get() = this

    /** After the retry's full-screen ad (or its failure) the check runs again. */
    fun onAdFinished() = lazyLoad()

    companion object {
        /** Shows the step [step] with the text [tips] in the status item. */
        @JvmStatic
        fun showCheckTip(fragment: SaftCheckFragment, step: Int, tips: String) {
            // The filter is given the tip text and the step, and updateItem applies them to the
            // matching list item.
            fragment.adapter.updateItem(CheckTipFilter(tips, step))
        }

        @JvmField
        val DEFAULT_INDEX = 0

        // State 0 means a check is running, so a confirmation popup is shown instead of leaving.
        // Every other value, including null before the first state, navigates up.
        fun handleBack(fragment: SaftCheckFragment) {
            when (fragment.checkViewModel.checkState.value) {
                0 -> {
                    // A check is running: ask before leaving
                    val activity = fragment.requireActivity()
                    val popupInfo = com.lxj.xpopup.core.PopupInfo()
                    // The back key cannot close the popup, but a touch outside it can.
                    popupInfo.dismissOnBackPressed = false
                    popupInfo.dismissOnTouchOutside = true
                    popupInfo.popupAnimation = com.lxj.xpopup.enums.PopupAnimation.TranslateAlphaFromBottom
                    val title = fragment.getString(R.string.tips)
                    val content = fragment.getString(
                        R.string.check_exit_tips,
                        fragment.getString(R.string.safety_check)
                    )
                    val cancelText = fragment.getString(R.string.exit_cancel)
                    val confirmText = fragment.getString(R.string.exit_confirm, "\u4f53\u68c0")
                    // CheckCancelListener receives the fragment and is assigned to popupView.cancelListener.
                    val listener = CheckCancelListener(fragment)
                    val popupView = ConfirmPopupView(activity, 0)
                    popupView.title = title
                    popupView.content = content
                    popupView.hint = null
                    popupView.cancelText = cancelText
                    popupView.confirmText = confirmText
                    popupView.cancelListener = listener
                    // Only the cancel button gets a listener, the CheckCancelListener holding this
                    // fragment; the confirm button is given none.
                    popupView.confirmListener = null
                    popupView.isHideCancel = false
                    popupView.popupInfo = popupInfo
                    popupView.show()
                }

                // State 1 and the else branch do the same thing, so any state other than 0 leaves
                // the screen at once.
                1 -> {
                    fragment.findNavController().navigateUp()
                }

                else -> {
                    fragment.findNavController().navigateUp()
                }
            }
        }
    }

}
