/*
 * Handles the lifecycle of one express ad shown in the list row at position. Shows and clicks are
 * reported through AdReporter, and rendering results fill or empty the row's container. On success
 * the rendered view replaces whatever the container held, and on failure the container is cleared
 * so no stale ad stays visible.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.report.AdReporter;
import common.log.Logger;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.Nullable;

public final class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final int position;
    /**
     * May be null; both render callbacks check for null before touching it.
     */
    public final LinearLayout container;

    public ExpressAdListener(int position, LinearLayout container) {
        this.position = position;
        this.container = container;
    }

    @Override
    public void onAdClicked(@Nullable View view, int type) {
        // Each report gets a fresh CoroutineScope on Dispatchers.IO, so it runs off the main
        // thread and is not tied to any lifecycle; clicks use event code 3 and shows use code 2.
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(position, 3));
    }

    @Override
    public void onAdShow(@Nullable View view, int type) {
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(position, 2));
        Logger.log("BindUtil", " " + type);
    }

    @Override
    public void onRenderFail(@Nullable View view, @Nullable String msg, int code) {
        if (container != null) {
            container.removeAllViews();
        }
        Logger.log("BindUtil", "render fail: " + msg + " " + code + "  " + System.currentTimeMillis() + " ");
    }

    @Override
    public void onRenderSuccess(@Nullable View view, float width, float height) {
        Logger.log("BindUtil", " " + width + "  " + height);
        if (container != null && view != null) {
            container.removeAllViews();
            // Width fills the parent and height wraps the ad, so the width and height passed in
            // are only logged.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
