/*
 * Dislike callback for an ad on the connection screen. Choosing any reason logs the chosen value
 * and removes the ad the same way the close button does: it empties fl_ad and sets it to GONE.
 * Cancelling or refusing does nothing, so the ad stays visible.
 */
package app.wifi;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.misaren.wifi.R;
import com.misaren.wifi.ui.wifi.ConnActivity;

import common.log.Logger;

import org.jetbrains.annotations.Nullable;

public final class ConnDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final ConnActivity activity;

    public ConnDislikeListener(ConnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position, @Nullable String value) {
        // value may be null, and concatenation then logs the text "null".
        Logger.log(this.activity.logTag, "点击 " + value);
        FrameLayout layout = (FrameLayout)this.activity.findCachedView(R.id.fl_ad);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }
}
