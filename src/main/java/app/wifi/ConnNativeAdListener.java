/*
 * Event listener for one native unified ad on the connection screen. It holds the ad data only to
 * log its title. An exposure reports (21, 2) and a click reports (21, 3). Errors are logged with
 * their code and message, and status changes are ignored.
 */
package app.wifi;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.misaren.wifi.ui.wifi.ConnActivity;

import common.log.Logger;
import app.ads.AdEvent;
import app.report.AdReporter;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public final class ConnNativeAdListener implements NativeADEventListener {
    public final NativeUnifiedADData data;
    public final ConnActivity activity;

    public ConnNativeAdListener(ConnActivity activity, NativeUnifiedADData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onADClicked() {
        Logger.log(this.activity.logTag, "onADClicked: " + data.getTitle());
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(21, 3));
    }

    @Override
    public void onADError(@NotNull AdError error) {
        // Errors are logged but not reported.
        Logger.log(this.activity.logTag, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
    }

    @Override
    public void onADExposed() {
       Logger.log(this.activity.logTag, "onADExposed: " + data.getTitle());
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(21, 2));
    }

    @Override
    public void onADStatusChanged() {

    }
}
