/*
 * Tracks events of one native ad at a list position. Exposure and click are logged with the ad's
 * title and reported through AdReporter on a new IO coroutine scope, with code 2 for exposure and
 * 3 for clicks. Errors are only logged, and status changes are ignored.
 */
package app.ads;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import app.report.AdReporter;
import common.log.Logger;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public final class NativeAdEventListener implements NativeADEventListener {
    /**
     * Read only for its title in log lines, so it must be non-null or the exposure and click
     * callbacks throw.
     */
    public final NativeUnifiedADData nativeAd;
    public final int position;

    public NativeAdEventListener(NativeUnifiedADData nativeAd, int position) {
        this.nativeAd = nativeAd;
        this.position = position;
    }

    @Override
    public void onADExposed() {
        Logger.log("BindUtil", "onADExposed: " + nativeAd.getTitle());
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(position, 2));
    }

    @Override
    public void onADClicked() {
        Logger.log("BindUtil", "onADClicked: " + nativeAd.getTitle());
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(position, 3));
    }

    @Override
    public void onADError(@NotNull AdError adError) {
        // No report is sent for errors, so failed ads leave a trace only in the log.
        Logger.log("BindUtil", "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
    }

    @Override
    public void onADStatusChanged() {

    }
}
