/*
 * Handles the GDT splash SDK's callbacks: shows and clicks are reported under ad id 11, each tick
 * updates the skip label, and dismissal or no ad sends the splash to main.
 */
package app.core.main.listener

import android.widget.TextView
import app.ads.AdEvent
import app.report.AdReporter
import com.misaren.wifi.ui.SplashFragment
import com.misaren.wifioc.R
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The GDT splash ad's listener: counts down on the skip view and goes on to main when it ends or fails. */
class SplashAdListener(private val skipView: TextView, private val fragment: SplashFragment) :
    SplashADListener {

    override fun onADPresent() {
        // A fresh IO scope tied to no lifecycle, so leaving the splash does not cancel the report.
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(11, 2))
    }

    override fun onADClicked() {
        AdReporter.report(CoroutineScope(Dispatchers.IO), true, AdEvent(11, 3))
        // The ad opens its own page; coming back (or back) then goes on to main.
        fragment.navigateOnResume = true
    }

    override fun onADTick(millisUntilFinished: Long) {
        // Rounds up: 4,001 ms shows 5 and 1 ms shows 1, so the label never reads 0 while time is
        // left.
        skipView.text = skipView.context.getString(R.string.splash_skip, (millisUntilFinished + 999) / 1000)
    }

    override fun onADDismissed() {
        fragment.navigateToMain()
    }

    override fun onNoAD(error: AdError) {
        Logger.log(fragment.logTag, "gdt splash no ad ${error.errorCode} ${error.errorMsg}")
        fragment.navigateToMain()
    }
}
