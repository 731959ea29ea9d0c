/*
 * Shows a splash ad picked by the loaded ad config, then moves to the main screen. lazyLoad starts
 * the config load on the view model shared with the activity. When adConfigs emits, the type code
 * chooses one of two SDK splash loaders, or goes straight to main when offline or for any other
 * code. The ad listeners get this fragment, and navigateOnResume lets navigation wait until
 * onResume or a back press.
 */
package com.misaren.wifi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import common.base.BaseFragment
import app.ads.AdEvent
import app.ads.AdManager
import app.ads.EventHelper
import app.core.main.listener.SplashAdListener
import app.core.main.listener.TTSplashAdListener
import app.config.UpdateConfigModel
import app.update.NetworkTypeUtil
import app.report.AdReporter
import kotlinx.coroutines.CoroutineScope
import common.log.Logger
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.qq.e.ads.splash.SplashAD
import com.misaren.wifioc.R
import kotlinx.android.synthetic.main.fragment_splash.*
import kotlinx.coroutines.Dispatchers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SplashFragment : BaseFragment() {

    /**
     * activityViewModels scopes the model to the host activity, so config loaded there is also
     * seen here.
     */
    private val viewModel by activityViewModels<UpdateConfigModel>()

    /**
     * Set in onCreate; loadSplashAd uses ?. on it, so the call does nothing while it is null.
     */
    private var adNative: TTAdNative? = null


    /**
     * Only starts the load; the result arrives through adConfigs, which onViewCreated observes.
     */
    override fun lazyLoad() {
        viewModel.loadAdConfig()
    }

    /**
     * Passed as the fetch timeout to both splash loaders.
     */
    private val adTimeoutMillis = 3000

    /**
     * Public and set from outside this class; when true, onResume and the back button both lead to
     * main.
     */
    var navigateOnResume = false

    fun navigateToMain() {
        // Posted to the UI thread so it can be called from any thread. isAdded is checked inside
        // the runnable because the fragment may detach between posting and running. Skip and the
        // ad's own end can both call this: only the first call, from the splash, navigates.
        activity?.runOnUiThread {
            if (isAdded) {
                val nav = findNavController()
                if (nav.currentDestination?.id == R.id.splashFragment)
                    nav.navigate(R.id.action_splashFragment_to_mainFragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }

        // The ad SDK must be initialized before this fragment is created, or creation throws here.
        if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        // requireActivity is safe in onCreate because the fragment is already attached.
        adNative = TTAdSdk.getAdManager().createAdNative(requireActivity())

        if (!AdManager.initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(requireActivity())

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A flag set while the fragment was paused takes effect once it is back in front.
        if (navigateOnResume) navigateToMain()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so it stops when the view is destroyed. Each new config runs
        // the choice again, but the destination check in navigateToMain allows only one
        // navigation.
        viewModel.adConfigs.observe(viewLifecycleOwner, {
            val adType = EventHelper.getCode(1, it)
            Logger.log(logTag, "sp ad type =  $adType")
            val isInternetAvailable =
                NetworkTypeUtil.getNetworkType(requireContext()) != 0
            if (isInternetAvailable) {
                when (adType) {
                    "TTKP" -> {
                        AdReporter.report(
                            CoroutineScope(Dispatchers.IO),
                            true,
                            AdEvent(12, 0)
                        )
                        // Asks for a 1080x1920 portrait image and allows deep links.
                        val slotBuilder = AdSlot.Builder()
                            .setCodeId("CSJ_SPLASH_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                        // Loads asynchronously within adTimeoutMillis; the listener gets this
                        // fragment.
                        adNative?.loadSplashAd(
                            slotBuilder.build(),
                            TTSplashAdListener(this@SplashFragment),
                            adTimeoutMillis
                        )
                    }
                    "GDKP" -> {
                        AdReporter.report(
                            CoroutineScope(Dispatchers.IO),
                            true,
                            AdEvent(11, 0)
                        )
                        // Shown and passed to SplashAD as its skip view, with SplashAdListener
                        // holding it as well.
                        val skipContainer: TextView? = skip_view
                        if (skipContainer != null) {
                            skipContainer.visibility = View.VISIBLE
                            val splashAD = SplashAD(
                                requireActivity(),
                                skipContainer,
                                "GDT_SPLASH_POS_ID",
                                SplashAdListener(skipContainer, this@SplashFragment),
                                adTimeoutMillis
                            )
                            // Fetches the ad and renders it into the fl_ad container.
                            splashAD.fetchAndShowIn(fl_ad)
                        }
                    }
                    else -> {
                        // Any other type code shows no ad.
                        navigateToMain()
                    }
                }
            } else {
                navigateToMain()
            }
        })

        skip_view.setOnClickListener {
            navigateToMain();
        }
        // While enabled, this callback consumes back presses, so back never leaves the splash by
        // itself; it only navigates once navigateOnResume is set. It is removed together with the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (navigateOnResume) navigateToMain()
                }
            }
        )
    }

}
