/*
 * Handles an express ad on the connection screen. A successful render puts the ad view into fl_ad,
 * sets adShown and reports (22, 1). A show reports (22, 2) and a click reports (22, 3). A failed
 * render resets the view model only if no ad has been shown yet; otherwise it is just logged.
 */
package app.wifi;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.misaren.wifi.R;
import com.misaren.wifi.ui.wifi.ConnActivity;

import common.log.Logger;
import app.ads.AdEvent;
import app.report.AdReporter;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.Nullable;

public final class ConnExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final ConnActivity activity;

    public ConnExpressAdListener (ConnActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdClicked(@Nullable View view, int type) {
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(22, 3));
    }

    @Override
    public void onAdShow(@Nullable View view, int type) {
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(22, 2));
        Logger.log(this.activity.logTag, " " + type);
    }

    @Override
    public void onRenderFail(@Nullable View view, @Nullable String msg, int code) {
        // Once a render has succeeded, adShown is true, so a later failure leaves the view model,
        // and the ad already on screen, untouched.
        if (!this.activity.adShown) {
            this.activity.getViewModel().reset();
        }

        // The timestamp is written directly before msg with no separator, for example "render
        // fail:1700000000000timeout 40 ".
        Logger.log(this.activity.logTag, "render fail:" + System.currentTimeMillis() + msg + " " + code + " ");
    }

    @Override
    public void onRenderSuccess(@Nullable View view, float width, float height) {
        Logger.log(this.activity.logTag, " " + width + "  " + height);
        FrameLayout layout = (FrameLayout)this.activity.findCachedView(R.id.fl_ad);
        layout.setVisibility(View.VISIBLE);
        // The container is cleared before the add, so afterwards it holds only this ad view.
        layout.removeAllViews();
        // Margins are 5 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(5, 5, 5, 5);
        layout.addView(view, params);
        // Set only after the view is attached; onRenderFail reads this flag.
        this.activity.adShown = true;
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(22, 1));
    }
}
