/*
 * Reports event 34 step 1 on load and step 2 on show. On load it hands the ad to the fragment
 * rather than showing it. On close it sets skipAd and navigates to main.
 */
package core.wifi.app.result

import androidx.navigation.fragment.findNavController
import app.ads.AdEvent
import app.report.AdReporter
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The result page's exit ad (event 34): once loaded it is held by the fragment, whose back press
 * shows it; when it closes the page goes back to main.
 */
class FullScreenAdListener(private val fragment: ResultFragment) : TTAdNative.FullScreenVideoAdListener {

    override fun onError(code: Int, message: String?) {
        // Only logged; fullScreenVideoAd is never set, so the fragment has no ad to show.
        Logger.log(fragment.logTag, "$code   $message")
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(34, 1))
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(34, 2))
            }

            override fun onAdClose() {
                // The ad is not shown twice: a later back press navigates at once.
                fragment.skipAd = true
                // Navigation is skipped for a detached fragment, but skipAd is still set.
                if (fragment.isAdded)
                    fragment.findNavController().navigate(R.id.action_resultFragment_to_mainFragment)
            }

            override fun onAdVideoBarClick() {}
            override fun onVideoComplete() {}
            override fun onSkippedVideo() {}
        })
        // The fragment owns the ad from here and decides when to show it.
        fragment.fullScreenVideoAd = ad
    }

    override fun onFullScreenVideoCached() {}
}
