/*
 * Serves as both the TT splash load listener and the loaded ad's interaction listener. A load
 * error or the ad's time running out sends the splash to main, a loaded ad fills fl_ad, and shows
 * and clicks are reported under ad id 12.
 */
package app.core.main.listener

import android.view.View
import android.widget.FrameLayout
import app.ads.AdEvent
import app.report.AdReporter
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.misaren.wifi.ui.SplashFragment
import com.misaren.wifioc.R
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Shows the TT splash ad in the splash's ad container, then goes on to main when it ends or fails. */
class TTSplashAdListener(private val fragment: SplashFragment) :
    TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    override fun onError(code: Int, message: String) {
        Logger.log(fragment.logTag, "tt splash error $code $message")
        fragment.navigateToMain()
    }

    override fun onSplashAdLoad(ad: TTSplashAd) {
        // The splash may have gone on to main before the ad answered.
        val container = fragment.view?.findViewById<FrameLayout>(R.id.fl_ad) ?: return
        // Clears the container so only this ad's view sits in it.
        container.removeAllViews()
        container.addView(ad.splashView)
        // Makes onAdShow, onAdClicked and onAdTimeOver below fire for this ad.
        ad.setSplashInteractionListener(this)
    }

    override fun onAdShow(view: View, type: Int) {
        // A fresh IO scope, so navigation does not cancel the report.
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(12, 2))
    }

    override fun onAdClicked(view: View, type: Int) {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(12, 3))
        // The ad opens its own page; coming back (or back) then goes on to main.
        fragment.navigateOnResume = true
    }

    override fun onAdTimeOver() {
        fragment.navigateToMain()
    }
}
