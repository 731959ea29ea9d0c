/*
 * Acts as both the TT full-screen video load listener and the loaded ad's interaction listener. A
 * loaded ad is handed to MainFragment and enabled, shows and bar clicks are reported under ad id
 * 36, and closing the ad finishes the activity.
 */
package app.result

import app.ads.AdEvent
import app.report.AdReporter
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.misaren.wifi.ui.MainFragment
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The main screen's exit ad: once loaded, the double back that exits shows it instead, and closing
 * it exits.
 */
class FullScreenAdListener(private val fragment: MainFragment) :
    TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    override fun onError(code: Int, message: String?) {
        // Only logged; the fragment's ad fields are left as they were.
        Logger.log(fragment.logTag, "full screen ad error $code $message")
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        // The interaction listener is set before the ad is handed over, so its show and close
        // reach this object.
        ad.setFullScreenVideoAdInteractionListener(this)
        fragment.fullScreenVideoAd = ad
        fragment.fullScreenAdEnabled = true
    }

    override fun onFullScreenVideoCached() {}

    override fun onAdShow() {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(36, 2))
    }

    override fun onAdVideoBarClick() {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(36, 3))
    }

    override fun onAdClose() {
        fragment.exitAdClosed = true
        fragment.activity?.finish()
    }

    override fun onVideoComplete() {}

    override fun onSkippedVideo() {}
}
