package app.ads;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import app.report.AdReporter;
import app.util.coroutine.CoroutineUtils;
import app.util.log.Logger;
import app.util.outline.Outlines;

import k.b.n0;

import org.jetbrains.annotations.NotNull;

/**
 * Reports exposure and click events for the native ad in the given slot. Errors are only logged,
 * and status changes are ignored.
 */
public final class NativeAdEventListener implements NativeADEventListener {
    public final NativeUnifiedADData nativeAd;
    public final int position;

    public NativeAdEventListener(NativeUnifiedADData nativeAd, int position) {
        this.nativeAd = nativeAd;
        this.position = position;
    }

    @Override
    public void onADExposed() {
        Logger.log("BindUtil", "onADExposed: " + nativeAd.getTitle());
        AdReporter reporter = AdReporter.INSTANCE;
        // Exposure and click differ only in the event code (2 here, 3 on click). Each report runs
        // in a newly created scope.
        Outlines.reportAdEvent(position, 2, CoroutineUtils.createScope(n0.b_3), true);
    }

    @Override
    public void onADClicked() {
        Logger.log("BindUtil", "onADClicked: " + nativeAd.getTitle());
        AdReporter reporter = AdReporter.INSTANCE;
        Outlines.reportAdEvent(position, 3, CoroutineUtils.createScope(n0.b_3), true);
    }

    @Override
    public void onADError(@NotNull AdError adError) {
        Logger.log("BindUtil", "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
    }

    @Override
    public void onADStatusChanged() {

    }
}
