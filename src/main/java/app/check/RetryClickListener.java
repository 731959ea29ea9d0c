package app.check;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.misaren.wifi.R;
import com.misaren.wifi.ui.check.SaftCheckFragment;
import com.misaren.wifi.ui.check.SaftCheckFragment$j;

import common.text.StringUtils;
import common.util.CoroutineUtils;

import k.b.n0;

/**
 * Retry handler: hides the menu, adds a restart line to the detail list, reports an event, then
 * requests a full-screen video.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final SaftCheckFragment$j owner;

    public RetryClickListener(SaftCheckFragment$j owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ViewGroup amv = (ActionMenuView) this.owner.this$0.findViewCached(R.id.amv);
        amv.setVisibility(View.GONE);
        String message = "准备重新体检……";
        SaftCheckFragment.addDetailItem(this.owner.this$0, 0, message);
        SaftCheckFragment fragment = this.owner.this$0;
        StringUtils.sendEvent(42, 0, CoroutineUtils.scopeOf(n0.b_3), true);
        TTAdNative adLoader = fragment.expressAdLoader;
        // With no loader, no ad is requested, so CheckAdListener never reaches onAdFinished
        // through this path.
        if(adLoader != null) {
            adLoader.loadFullScreenVideoAd(fragment.adSlot, new CheckAdListener(fragment));
        }
    }
}
