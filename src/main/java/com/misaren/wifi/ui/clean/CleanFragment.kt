/*
 * Runs the acceleration screen. lazyLoad fills three step rows, reports an ad event, starts
 * loading a TT full-screen ad and posts CleanRunnable to the view. startClean runs the checks on
 * IO one at a time, keeps each spinner up for a minimum time, computes the gain and turns off the
 * back prompt. showResult is guarded so it can be called at any time and only navigates once the
 * run is finished and the ad is either absent or closed. The listener classes act on this fragment
 * through its public fields and methods.
 */
package com.misaren.wifi.ui.clean

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdEvent
import app.clean.CleanAdListener
import app.clean.CleanCancelListener
import app.clean.CleanRunnable
import app.clean.NoOpCallback
import app.report.AdReporter
import app.ui.adapter.CleanTitleItem
import base.adapter.ItemAdapterController
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.lxj.xpopup.XPopup
import com.misaren.wifioc.R
import common.base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The acceleration screen: three checks run one after another, each with its spinner, then the
 * full-screen ad (when one loaded) and the result page with the measured gain as "cleanRes".
 */
class CleanFragment : BaseFragment() {

    /** Set by [CleanAdListener] when the ad loads; shown once the steps are done. */
    @JvmField
    var fullScreenAd: TTFullScreenVideoAd? = null

    /**
     * True once the full-screen ad has loaded; together with adClosed, it decides whether
     * showResult waits.
     */
    @JvmField
    var adLoaded = false

    /**
     * True once a loaded ad was closed; showResult goes ahead only then.
     */
    @JvmField
    var adClosed = false

    private val adapter = ItemAdapterController()

    /**
     * Three rows created with the fragment, indexed 0 to 2 like runStep's checks.
     */
    private val steps = listOf(CleanTitleItem(0), CleanTitleItem(1), CleanTitleItem(2))

    /** The gain in percent, or -1 while the steps run. */
    private var cleanRes = -1

    /** While the steps run, back asks first: cancel leaves, confirm stays. */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            XPopup.Builder(requireContext()).asConfirm(
                getString(R.string.clean_exit_title), getString(R.string.clean_exit_content),
                getString(R.string.clean_leave), getString(R.string.clean_stay),
                NoOpCallback.INSTANCE, CleanCancelListener(this@CleanFragment), false
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rocket flies in from the junk banner (shared element tn_rocket).
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_clean, container, false)
        view.findViewById<RecyclerView>(R.id.rv_clean).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CleanFragment.adapter
        }
        // Tied to viewLifecycleOwner, so the callback is removed with the view and is not added
        // twice when the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        return view
    }

    override fun lazyLoad() {
        // All three rows are shown before any check runs.
        adapter.changeItems { it.addAll(steps) }
        // The report runs in a new IO scope that is not tied to this fragment, so leaving the
        // screen does not cancel it.
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(16, 0))
        // Loading runs alongside the checks; CleanAdListener receives the outcome with this
        // fragment.
        TTAdSdk.getAdManager().createAdNative(requireContext()).loadFullScreenVideoAd(
            AdSlot.Builder().setCodeId("YOUR_TT_FULL_SCREEN_CODE_ID").build(), CleanAdListener(this)
        )
        // CleanRunnable goes onto the view's message queue, so it runs after lazyLoad returns, not
        // inside it.
        requireView().post(CleanRunnable(this))
    }

    /** Runs the three checks in turn; then shows the loaded ad, or the result at once. */
    fun startClean() {
        // Cancelled with the view, so leaving in the middle of the run stops the remaining steps
        // and the navigation.
        viewLifecycleOwner.lifecycleScope.launch {
            // The IO work gets the application context rather than the fragment.
            val context = requireContext().applicationContext
            val results = IntArray(steps.size)
            steps.forEachIndexed { index, item ->
                showStep(item, 1)
                // Each check blocks on package or Wi-Fi queries, so it runs on IO; the row updates
                // happen on the main thread around it.
                val (text, value) = withContext(Dispatchers.IO) { runStep(context, index) }
                // Keeps each spinner in sight for a moment, however quick the check was.
                delay(STEP_MILLIS)
                // results hold each step's number by index: 0 is network apps, 1 is signal and 2
                // is non-system network apps. For example, 40 network apps with 12 non-system ones
                // give 12 * 100 / 40 = 30. Integer division rounds down, and 0 network apps give
                // 0.
                results[index] = value
                item.content = text
                showStep(item, 0)
            }
            // The gain: the share of the network apps that are not system apps (those the check
            // found using the network in the background).
            cleanRes = if (results[0] > 0) results[2] * 100 / results[0] else 0
            // The run is over, so back no longer asks first.
            backCallback.isEnabled = false
            val ad = fullScreenAd
            // The ad is shown only if it loaded, is not closed yet and is still held; otherwise
            // the result opens now. While the ad shows, showResult waits for adClosed.
            if (adLoaded && !adClosed && ad != null) ad.showFullScreenVideoAd(requireActivity()) else showResult()
        }
    }

    private fun showStep(item: CleanTitleItem, loadState: Int) {
        item.loadState = loadState
        // Rebinds only this row, matched by identity.
        adapter.updateItem { it === item }
    }

    /** One check: its text and its number (network apps, signal percent, background apps). */
    private fun runStep(context: Context, index: Int): Pair<String, Int> = when (index) {
        // Step 0 counts installed packages that request INTERNET.
        0 -> networkApps(context).size.let { context.getString(R.string.clean_apps, it) to it }
        1 -> {
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.connectionInfo
            // No connection info, or networkId -1, means no Wi-Fi network is joined; the step then
            // reports 0.
            if (info == null || info.networkId == -1) {
                context.getString(R.string.clean_no_wifi) to 0
            } else {
                // 101 levels map the RSSI onto 0 to 100, read as a percent; linkSpeed is in Mbps.
                val signal = WifiManager.calculateSignalLevel(info.rssi, 101)
                context.getString(R.string.clean_wifi, signal, info.linkSpeed) to signal
            }
        }
        else -> networkApps(context).count { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
            .let { context.getString(R.string.clean_background, it) to it }
    }

    /**
     * Steps 0 and 2 each query the package list again; a package without applicationInfo is
     * dropped by mapNotNull.
     */
    private fun networkApps(context: Context): List<ApplicationInfo> =
        context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            .filter { it.requestedPermissions?.contains(Manifest.permission.INTERNET) == true }
            .mapNotNull { it.applicationInfo }

    /** Opens the result page once the steps are done and the ad is closed or absent. */
    fun showResult() {
        // Returns without navigating in three cases: the run is not finished (cleanRes is -1), a
        // loaded ad is still open, or the fragment is detached. && binds before ||.
        if (cleanRes < 0 || adLoaded && !adClosed || !isAdded) return
        // The finished run leaves the back stack: back on the result page does not return here.
        findNavController().navigate(
            R.id.resultFragment, bundleOf("type" to 0, "cleanRes" to cleanRes),
            NavOptions.Builder().setPopUpTo(R.id.cleanFragment, true).build()
        )
    }

    private companion object {
        /**
         * The minimum time each step's spinner stays visible.
         */
        const val STEP_MILLIS = 600L
    }
}
