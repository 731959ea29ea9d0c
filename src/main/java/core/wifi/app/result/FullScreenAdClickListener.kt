/*
 * Reports the ad as event 38 step 1 on load and step 2 on show, then shows it right away. The
 * navigation job runs on close, or straight away on a load error. Every step checks isAdded, so a
 * detached fragment is never touched.
 */
package core.wifi.app.result

import app.ads.AdEvent
import app.report.AdReporter
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.misaren.wifi.ui.ResultFragment
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The redo button's ad (event 38): shown as soon as it loads; when it closes, or when none loads,
 * the fragment redoes its acceleration or speed test.
 */
class FullScreenAdClickListener(private val fragment: ResultFragment) : TTAdNative.FullScreenVideoAdListener {

    override fun onError(code: Int, message: String?) {
        Logger.log(fragment.logTag, "$code   $message")
        // A failed load must not block the redo, so the job runs at once.
        if (fragment.isAdded) fragment.runNavigationJob()
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(38, 1))
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(38, 2))
            }

            override fun onAdClose() {
                // The redo follows the close, only while the fragment is still added.
                if (fragment.isAdded) fragment.runNavigationJob()
            }

            override fun onAdVideoBarClick() {}
            override fun onVideoComplete() {}
            override fun onSkippedVideo() {}
        })
        // If the fragment was detached by load time, the ad is not shown and runNavigationJob is
        // never called.
        if (fragment.isAdded) ad.showFullScreenVideoAd(fragment.requireActivity())
    }

    override fun onFullScreenVideoCached() {}
}
