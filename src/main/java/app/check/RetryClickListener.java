/*
 * Click handler for the check fragment's retry button. It hides the amv container and shows the
 * restart tip. It then reports event (42, 0) and requests a new full-screen video ad, whose result
 * a fresh CheckAdListener handles.
 */
package app.check;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.misaren.wifi.R;
import com.misaren.wifi.ui.check.SaftCheckFragment;

import app.ads.AdEvent;
import app.report.AdReporter;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class RetryClickListener implements View.OnClickListener {
    public final SaftCheckFragment owner;

    public RetryClickListener(SaftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ViewGroup amv = this.owner.requireView().findViewById(R.id.amv);
        amv.setVisibility(View.GONE);
        String message = "准备重新体检……";
        SaftCheckFragment.showCheckTip(this.owner, 0, message);
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(42, 0));
        TTAdNative adLoader = this.owner.expressAdLoader;
        // With no loader, no ad is requested, so no CheckAdListener ever calls onAdFinished for
        // this retry.
        if(adLoader != null) {
            adLoader.loadFullScreenVideoAd(this.owner.adSlot, new CheckAdListener(this.owner));
        }
    }
}
