/*
 * Shows a screen for joining one Wi-Fi network, either a known network passed as JSON in the
 * intent extra "data" or one the user types by name, and fills a single native ad slot in fl_ad.
 * handleIntent runs from onCreate and onNewIntent, picks between the two modes, and wires the
 * name, password, security-type and action controls. Connection progress arrives as
 * NetworkInfo.DetailedState messages tagged "conn_state" on ChannelMessageHub. Each state relabels
 * the action button and locks or unlocks the password field. Ads follow a chain:
 * viewModel.loadAdConfig updates adConfigs, its observer calls loadTtAd or loadGdtAd, and a failed
 * load in either falls back to the other through the shared adLoadRetryCount; a CONNECTED state
 * with no ad shown restarts the chain.
 */
package com.misaren.wifi.ui.wifi

import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.CenterListPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError
import com.misaren.comm.base.BaseActivity
import com.misaren.comm.channel.ChannelScope
import com.misaren.wifioc.R
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_conn.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import app.ads.AdManager
import app.ads.AdEvent
import app.ads.EventHelper
import lib.core.app.base.ImageLoader
import app.config.UpdateConfigModel
import app.report.AdReporter
import app.wifi.ConnCloseClickListener
import app.wifi.ConnDislikeListener
import app.wifi.ConnDownloadListener
import app.wifi.ConnExpressAdListener
import app.wifi.ConnNativeAdListener
import app.wifi.ConnNativeMediaListener
import app.wifimanager.SortItem
import app.wifi.WifiHelper
import common.channel.ChannelMessageHub
import common.helper.ActivityAdHelper
import app.update.NetworkTypeUtil
import base.widget.toast.CustomToast
import common.log.Logger
import lib.support.kit.wifi.util.config.addNetwork

/**
 * Keeps the ad objects and the parsed network in mutable fields, so the SDK callbacks, the
 * connection-state handler and the click listeners all read the same state.
 */
class ConnActivity : BaseActivity() {

    companion object {
        /**
         * Starting value for adLoadRetryCount, and the default for connType when the intent has no
         * "connType" extra.
         */
        private const val ZERO_VALUE = 0
    }

    /**
     * Supplies adConfigs, which the observer in onCreate reads. loadAdConfig is called at start
     * when getNetworkType is nonzero, and again on CONNECTED while adShown is false.
     */
    val viewModel by viewModels<UpdateConfigModel>()
    /**
     * Created once in onCreate from TTAdSdk after the AdManager.initialized check; loadTtAd calls
     * it through a safe call.
     */
    private var ttAdNative: TTAdNative? = null
    // 广告是否已展示
    @JvmField var adShown: Boolean = false
    /**
     * Null until the first global layout of fl_ad, because its accepted width comes from fl_ad's
     * measured width. loadTtAd passes whatever value it holds at call time.
     */
    private var adSlot: AdSlot? = null
    /**
     * The index order matches the popup positions handled in handleIntent: 0 is WEP, 1 is WPA and
     * 2 is the no-encryption label. securityTypes.last() returns that label, and the action button
     * compares against it.
     */
    private val securityTypes = arrayOf("WEP", "WPA", "无")
    /**
     * Parsed from the "data" extra. Null selects manual entry mode; non-null selects known-network
     * mode, whose handlers read it with !!.
     */
    private var wifiInfo: SortItem? = null
    /**
     * Its listener is created once in onCreate, and every loadGdtAd call reuses it.
     */
    private var gdtNativeAd: NativeUnifiedAD? = null
    /**
     * The loaded GDT ad, kept so onResume can resume it and onDestroy can destroy it.
     */
    private var gdtAdData: NativeUnifiedADData? = null
    /**
     * Both networks' failure callbacks share it: each failure increments it first and falls back
     * only while the new value is at most 2. Example: a TT error makes it 1 and loads GDT, GDT
     * onNoAD makes it 2 and loads TT, a second TT error makes it 3 and stops. Nothing in this
     * class resets it.
     */
    private var adLoadRetryCount: Int = ZERO_VALUE
    /**
     * Holds 0 or the "connType" extra. In known-network mode, 0 shows the password field and other
     * values hide it. A value of 1 together with a saved network takes the addNetwork path with an
     * empty password.
     */
    private var connType: Int = ZERO_VALUE
    /**
     * Read from BaseActivity's logTag on every use.
     */
    private val tag get() = logTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conn)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        explicitPermissionRequests()
        ActivityAdHelper.attach(this, null)
        ActivityAdHelper.refresh(this)
        // The listener removes itself on its first call, so the ad slot is built once, from the
        // width fl_ad has after its first layout.
        fl_ad.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                fl_ad.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val expressViewWidth = fl_ad.width.toFloat()
                // Converts pixels to dp rounded to the nearest whole number. For example, 1080 px
                // at density 3.0 gives 360 + 0.5 = 360.5, truncated to 360, so the slot accepts a
                // width of 350 dp.
                val dp = (expressViewWidth / resources.displayMetrics.density + 0.5f).toInt()
                adSlot = AdSlot.Builder()
                    .setCodeId("YOUR_TT_CODE_ID")
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(dp - 10f, 0f)
                    .setAdCount(1)
                    .build()
            }

        })
        // Precondition: AdManager must report initialized before this activity is created.
        // Otherwise onCreate throws here, after the layout listener is registered but before any
        // ad object exists.
        if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this)

        // This listener handles the result of every later loadGdtAd call.
        gdtNativeAd = NativeUnifiedAD(this, "YOUR_GDT_POS_ID", object :
            NativeADUnifiedListener {
            override fun onNoAD(error: AdError?) {
                // The pre-increment caps fallbacks at two across both networks; see
                // adLoadRetryCount.
                if (++adLoadRetryCount <= 2) {
                    loadTtAd()
                }
                Logger.log(tag, "${error?.errorCode}   ${error?.errorMsg}")
            }

            override fun onADLoaded(ads: MutableList<NativeUnifiedADData?>) {
                // Only the first ad is used. An empty list or a null first entry leaves fl_ad and
                // adShown unchanged and triggers no fallback.
                if (ads.isEmpty()) return
                val ad = ads[0] ?: return
                gdtAdData = ad
                AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(21, 1))
                // Inflating with a null parent drops the root's layout_ attributes from
                // item_ad_normal, so fl_ad.addView later gives it default layout params.
                val adView = LayoutInflater.from(this@ConnActivity).inflate(R.layout.item_ad_normal, null)
                val titleView: TextView = adView.findViewById(R.id.tvGdTitle)
                val fromNameView: TextView = adView.findViewById(R.id.tvGdFrom)
                val closeView: View = adView.findViewById(R.id.ivGdDislike)
                val posterView: ImageView = adView.findViewById(R.id.ivGdImage)
                val natAdContainer: NativeAdContainer = adView.findViewById(R.id.nat_ad)
                val mediaView: MediaView = adView.findViewById(R.id.gdt_media_view)
                val container: LinearLayout = adView.findViewById(R.id.llGdRoot)
                // The view with id tvGdTitle shows the ad's desc, and tvGdFrom shows its title.
                titleView.text = ad.desc
                fromNameView.text = ad.title
                val clickableViews: MutableList<View> = ArrayList()
                clickableViews.add(container)
                clickableViews.add(natAdContainer)
                // Registers both the root container and natAdContainer as clickable views for the
                // ad. Binding happens before the event listener is attached below.
                ad.bindAdToView(
                    this@ConnActivity,
                    natAdContainer,
                    null,
                    clickableViews
                )
                closeView.setOnClickListener(ConnCloseClickListener(this@ConnActivity))
                // The media view starts hidden and the poster shown; only the NATIVE_VIDEO branch
                // swaps them.
                mediaView.visibility = View.GONE
                // Uses the first entry of imgList, or imgUrl when the list is null or empty.
                if (!ad.imgList.isNullOrEmpty()) {
                    Logger.log(tag, ad.imgList[0])
                    posterView.visibility = View.VISIBLE
                    ImageLoader.load(posterView, ad.imgList[0])
                } else {
                    posterView.visibility = View.VISIBLE
                    ImageLoader.load(
                        posterView,
                        ad.imgUrl
                    )
                    Logger.log(tag, ad.imgUrl)
                }
                ad.setNativeAdEventListener(ConnNativeAdListener(this@ConnActivity, ad))
                // Video ads show the MediaView and hide the poster loaded above. Playback
                // autostarts muted, with cover image, progress bar, detail page and user control
                // enabled.
                if (ad.adPatternType == AdPatternType.NATIVE_VIDEO) {
                    mediaView.visibility = View.VISIBLE
                    posterView.visibility = View.GONE
                    val option = VideoOption.Builder()
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                        .setAutoPlayMuted(true)
                        .setNeedCoverImage(true)
                        .setNeedProgressBar(true)
                        .setEnableDetailPage(true)
                        .setEnableUserControl(true)
                        .build()
                    ad.bindMediaView(mediaView, option, ConnNativeMediaListener(ad))
                }
                // Replaces anything fl_ad held with this ad view, then marks the ad shown so later
                // CONNECTED states stop requesting ad config.
                fl_ad.removeAllViews()
                fl_ad.addView(adView)
                fl_ad.visibility = View.VISIBLE
                natAdContainer.visibility = View.VISIBLE
                adShown = true
            }
        })

        // Runs for each adConfigs value while this activity is at least started. The code from
        // EventHelper.getCode(6, it) selects the network, and any code other than the two listed
        // loads nothing.
        viewModel.adConfigs.observe(this) {
            when (EventHelper.getCode(6, it)) {
                "TTLJXXL" -> {
                    loadTtAd()
                }
                "GDLJXXL" -> {
                    loadGdtAd()
                }
            }
        }
        // 监听网络状态
        val tags = arrayOf("conn_state")
        // Always true here, so every matching event takes the LiveData path below.
        val active = true
        // Updates the action button and password layout for one connection state. States other
        // than the four listed are only logged.
        val block: suspend CoroutineScope.(NetworkInfo.DetailedState) -> Unit = { state ->
            when (state) {
                // FAILED and DISCONNECTED both restore the idle controls: the button reads 连接 and
                // is enabled, and the password field is editable. FAILED also shows a toast.
                NetworkInfo.DetailedState.FAILED -> {
                    val button = mb_action
                    if (button != null) {
                        button.text = "连接"
                        button.isEnabled = true
                    }
                    val layout = el_password
                    if (layout != null) {
                        layout.isEnabled = true
                    }
                    CustomToast(this@ConnActivity, "连接失败", 0, 0, null).show()
                }
                // Disables the button and password field during connecting, so no second connect
                // can be started from this screen.
                NetworkInfo.DetailedState.CONNECTING -> {
                    val button = mb_action
                    if (button != null) {
                        button.text = "连接中"
                        button.isEnabled = false
                    }
                    val layout = el_password
                    if (layout != null) {
                        layout.isEnabled = false
                    }
                }
                NetworkInfo.DetailedState.DISCONNECTED -> {
                    val button = mb_action
                    if (button != null) {
                        button.text = "连接"
                        button.isEnabled = true
                    }
                    val layout = el_password
                    if (layout != null) {
                        layout.isEnabled = true
                    }
                }
                NetworkInfo.DetailedState.CONNECTED -> {
                    Logger.log(tag, "${WifiHelper.currentSsid()} ${wifiInfo?.ssid}")
                    // Shows success only when the current SSID equals the one parsed from the
                    // intent. A connection to any other network leaves the controls ready for
                    // another try.
                    if (WifiHelper.currentSsid() == wifiInfo?.ssid) {
                        mb_action.text = "连接成功"
                        mb_action.isEnabled = false
                        el_password?.isEnabled = false
                    } else {
                        val button = mb_action
                        if (button != null) {
                            button.text = "连接"
                            button.isEnabled = true
                        }
                        val layout = el_password
                        if (layout != null) {
                            layout.isEnabled = true
                        }
                    }
                    // Restarts the ad chain on connection if nothing is shown yet, for example
                    // when getNetworkType returned 0 at start and loadAdConfig was skipped.
                    if (!adShown) {
                        viewModel.loadAdConfig()
                    }
                }
                else -> {}
            }
            Logger.log(tag, state)
        }
        // Built from this activity and ON_DESTROY; the subscription loop below runs in it.
        val coroutineScope = ChannelScope(this, Lifecycle.Event.ON_DESTROY)
        coroutineScope.launch {
            // Opens a fresh subscription and handles messages one at a time, in arrival order.
            ChannelMessageHub.channel.openSubscription().consumeEach { bus ->
                val event = bus.value
                // tags holds only "conn_state", so the first alternative never matches. Only
                // DetailedState values tagged "conn_state" get through.
                if (event is NetworkInfo.DetailedState &&
                    (tags.isEmpty() && bus.tag.isNullOrBlank() || tags.contains(bus.tag))
                ) {
                    if (active) {
                        // 经 LiveData 转发，界面处于活跃状态时才处理
                        val liveData = MutableLiveData<NetworkInfo.DetailedState>()
                        liveData.observe(this@ConnActivity) {
                            coroutineScope.launch { block(it) }
                        }
                        liveData.value = event
                    } else {
                        block(event)
                    }
                }
            }
        }
        // Starts the ad chain right away unless getNetworkType returns 0; the CONNECTED branch
        // covers that case later.
        if (NetworkTypeUtil.getNetworkType(this) != 0) {
            viewModel.loadAdConfig()
        }
        // Configures the screen from the starting intent; onNewIntent calls the same method for
        // later intents.
        handleIntent(intent)
    }

    /** 加载广点通 */
    fun loadGdtAd() {
        // Requests one ad through the NativeUnifiedAD built in onCreate. Its listener shows the ad
        // or falls back to loadTtAd.
        Logger.log(tag, "getGDTAD")
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(21, 0))
        gdtNativeAd?.loadData(1)
    }

    /**
     * Requests one express ad with the current adSlot. An error falls back to loadGdtAd within the
     * adLoadRetryCount limit; a loaded ad gets its listeners and starts rendering, and adShown is
     * not set here.
     */
    fun loadTtAd() {
        Logger.log(tag, "getJRTTAD")
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(22, 0))
        ttAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                if (++adLoadRetryCount <= 2) {
                    loadGdtAd()
                }
                Logger.log(tag, "$code   $message")
            }

            override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd?>) {
                // Only the first ad is used; an empty list or null entry is dropped with no
                // fallback.
                if (list.isEmpty()) return
                val ad = list[0] ?: return
                // Sets the interaction, download and dislike listeners before render(), so they
                // are attached before rendering starts.
                ad.setExpressInteractionListener(ConnExpressAdListener(this@ConnActivity))
                ad.setDownloadListener(ConnDownloadListener(this@ConnActivity)) // 注册下载监听器
                ad.setDislikeCallback(this@ConnActivity, ConnDislikeListener(this@ConnActivity))
                ad.render() //调用render开始渲染广告
            }

        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("ConnPage")
        // Resumes the loaded GDT ad, if any, each time the page returns. ConnPage timing starts
        // here and ends in onPause.
        gdtAdData?.resume()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("ConnPage")
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val json = intent.getStringExtra("data")
        // Gson returns null for a null string, so a missing "data" extra leads to manual entry
        // mode.
        wifiInfo = Gson().fromJson(json, SortItem::class.java)
        connType = intent.getIntExtra("connType", ZERO_VALUE)
        if (wifiInfo == null) {
            // 手动输入热点
            et_name.isEnabled = true
            // Starts with the no-encryption label, so until a type is chosen the action button
            // takes the open-network branch.
            tv_password_type.text = "无"
            // Enables the button only while the name is non-empty. TextWatchers run in the order
            // they were added, so after a type is chosen, the last watcher added for that type
            // sets the button's final state on each edit.
            et_name?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    if (editable.isNullOrEmpty()) {
                        mb_action.isEnabled = false
                    } else {
                        mb_action.isEnabled = true
                        Logger.log(tag, editable.toString())
                    }
                }
            })
            // Opens a list of securityTypes with no item checked. The chosen position sets the
            // type label and the rules for enabling the button.
            brl_type.setOnClickListener {
                val popupInfo = PopupInfo()
                popupInfo.k = false
                popupInfo.l = true
                // position indexes securityTypes, and text is the chosen label, which becomes the
                // displayed type.
                val selectListener = OnSelectListener { position, text ->
                    tv_password_type.text = text
                    when (position) {
                        0 -> {
                            // WEP 需要密码
                            el_password.visibility = View.VISIBLE
                            et_name?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    // WEP needs both fields. For example, name "home" with an
                                    // empty password keeps the button disabled.
                                    mb_action.isEnabled = !editable.isNullOrEmpty() &&
                                            et_password.text.toString().isNotEmpty()
                                }
                            })
                            // Sets the button for the current text at once, because the watchers
                            // react only to later edits.
                            mb_action.isEnabled = et_name.text.toString().isNotEmpty() &&
                                    et_password.text.toString().isNotEmpty()
                            et_password?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    // If either field is empty the button is disabled; otherwise
                                    // it is enabled and the password is logged.
                                    if (editable.isNullOrEmpty() || et_name.text.toString().isEmpty()) {
                                        mb_action.isEnabled = false
                                    } else {
                                        mb_action.isEnabled = true
                                        Logger.log(tag, editable.toString())
                                    }
                                }
                            })
                        }
                        1 -> {
                            // WPA 需要密码
                            el_password.visibility = View.VISIBLE
                            // Same rule as WEP: the button is enabled only when both name and
                            // password are non-empty.
                            mb_action.isEnabled = et_name.text.toString().isNotEmpty() &&
                                    et_password.text.toString().isNotEmpty()
                            et_name?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    mb_action.isEnabled = !editable.isNullOrEmpty() &&
                                            et_password.text.toString().isNotEmpty()
                                }
                            })
                            et_password?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    if (editable.isNullOrEmpty() || et_name.text.toString().isEmpty()) {
                                        mb_action.isEnabled = false
                                    } else {
                                        mb_action.isEnabled = true
                                        Logger.log(tag, editable.toString())
                                    }
                                }
                            })
                        }
                        2 -> {
                            // 不加密时隐藏密码输入框
                            el_password.visibility = View.GONE
                            // This only enables the button. An empty name leaves it as it was
                            // until the watchers react to an edit.
                            if (et_name.text.toString().isNotEmpty()) {
                                mb_action.isEnabled = true
                            }
                            et_name?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    if (editable.isNullOrEmpty()) {
                                        mb_action.isEnabled = false
                                    } else {
                                        mb_action.isEnabled = true
                                        Logger.log(tag, editable.toString())
                                    }
                                }
                            })
                        }
                    }
                }
                val popupView = CenterListPopupView(this@ConnActivity, 0, 0)
                    .setStringData("请选择安全性", securityTypes, null)
                    .setCheckedPosition(-1)
                    .setOnSelectListener(selectListener)
                popupView.popupInfo = popupInfo
                popupView.show()
            }
            // Open networks connect with empty capabilities and the trimmed password field. Other
            // types need both name and password, and pass the type label as capabilities.
            mb_action.setOnClickListener {
                // 不加密的热点
                if (tv_password_type.text == securityTypes.last()) {
                    val ssid = et_name.text.toString()
                    val capabilities = ""
                    // The password field is hidden for open networks, but its trimmed content is
                    // still passed.
                    val pwds = et_password.text.toString().trim()
                    WifiHelper.connectBySsid(ssid, capabilities, pwds)
                } else {
                    // 连接wifi
                    val ssid = et_name.text.toString()
                    val pwds = et_password.text.toString()
                    if (ssid.isEmpty() || pwds.isEmpty()) {
                        CustomToast(this@ConnActivity, "wifi名称或者密码为空", 0, 0, null).show()
                    } else {
                        // The label text, "WEP" or "WPA", is passed as the capabilities argument.
                        val capabilities = tv_password_type.text.toString()
                        WifiHelper.connectBySsid(ssid, capabilities, pwds)
                    }
                }
            }
        } else {
            // In this mode only the password field controls the button, because the name comes
            // from wifiInfo.
            et_password?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    if (editable.isNullOrEmpty()) {
                        mb_action.isEnabled = false
                    } else {
                        mb_action.isEnabled = true
                        Logger.log(tag, editable.toString())
                    }
                }
            })
            // 连接已知热点
            Logger.log(tag, wifiInfo)
            // Shows the SSID in the name field; the field's enabled state is not changed here.
            et_name.setText(wifiInfo!!.ssid)
            // With 5 levels, calculateSignalLevel returns 0 to 4. Levels 0 to 2 show ic_wifi_l, 3
            // shows ic_wifi_n and 4 shows ic_wifi_h.
            val level =
                WifiManager.calculateSignalLevel(wifiInfo!!.rssi, 5)
            if (level <= 2) {
                iv_wifi.setImageResource(R.drawable.ic_wifi_l)
            } else if (level <= 3) {
                iv_wifi.setImageResource(R.drawable.ic_wifi_n)
            } else if (level <= 4) {
                iv_wifi.setImageResource(R.drawable.ic_wifi_h)
            } else {
                iv_wifi.setImageResource(R.drawable.ic_wifi_n)
            }
            // Encrypted networks show their securityType. connType 0 asks for a password; any
            // other connType hides the field and enables the button without one. Open networks
            // always enable the button and show the no-encryption label.
            if (wifiInfo!!.encrypted) {
                tv_password_type.text = wifiInfo!!.securityType
                if (connType == 0) {
                    el_password.visibility = View.VISIBLE
                    mb_action.visibility = View.VISIBLE
                } else {
                    el_password.visibility = View.GONE
                    mb_action.visibility = View.VISIBLE
                    mb_action.isEnabled = true
                }
            } else {
                mb_action.isEnabled = true
                tv_password_type.text = "无"
                el_password.visibility = View.GONE
            }
            // The security type cannot be changed for a known network.
            brl_type.isEnabled = false
            mb_action.setOnClickListener {
                // Disabled on every tap. The state handler enables it again on FAILED,
                // DISCONNECTED, or CONNECTED to a different SSID.
                mb_action.isEnabled = false
                if (wifiInfo!!.encrypted) {
                    // For connType 1 with a saved network, it adds the network through addNetwork
                    // with an empty password and enables the returned id with disableOthers true,
                    // then calls WifiHelper.connect. If WifiHelper.wifiManager is null, nothing is
                    // started.
                    if (connType == 1 && wifiInfo!!.saved) {
                        val ssid = wifiInfo!!.SSID()
                        val caps = wifiInfo!!.capabilities
                        val wifiManager = WifiHelper.wifiManager
                        if (wifiManager != null) {
                            val netId = addNetwork(wifiManager, ssid, caps, "")
                            wifiManager.enableNetwork(netId, true)
                            WifiHelper.connect(ssid, "开始连接...")
                        }
                    } else {
                        // This path covers `connType` 0, and also `connType` 1 when `saved`
                        // is false. It uses whatever is in the password field.
                        WifiHelper.connectWithPassword(wifiInfo!!, et_password.text.toString())
                    }
                } else {
                    // Open networks pass an empty password, then also call WifiHelper.connect with
                    // the SSID() form of the name.
                    WifiHelper.connectWithPassword(wifiInfo!!, "")
                    WifiHelper.connect(wifiInfo!!.SSID(), "开始连接...")
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reuses handleIntent, so a new "data" extra replaces wifiInfo and connType on the
        // existing screen.
        handleIntent(intent)
    }

    override fun onDestroy() {
        // Destroys the GDT ad before super.onDestroy runs.
        gdtAdData?.destroy()
        super.onDestroy()
    }
}
