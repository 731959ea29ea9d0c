// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTNativeExpressAd (+ its interaction listener).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * An express ad whose rendered view is the placeholder block, sized to the slot's accepted size
 * in dp (a height of 0 becomes 9/16 of the width).
 */
public final class TTNativeExpressAd {
    /** Interaction type passed to the listener: the placeholder opens nothing. */
    private static final int INTERACTION_NONE = 0;

    /**
     * Unlike the SDK's ad, this stub has no getExpressAdView or destroy, so the view reaches the
     * app only through onRenderSuccess.
     */
    private final TextView view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height > 0 ? height : width * 9 / 16;
        float density = context.getResources().getDisplayMetrics().density;
        view = TTAdSdk.placeholder(context);
        view.setMinimumWidth(Math.round(this.width * density));
        view.setMinimumHeight(Math.round(this.height * density));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_NONE);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder downloads no app, so this listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The placeholder has no dislike menu, so this callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Hands the view to the listener, which places it, then reports it shown. */
    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
                listener.onAdShow(view, INTERACTION_NONE);
            }
        }, 0);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
