// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTFullScreenVideoAd (+ its interaction listener).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A placeholder video: showing it reports the show, then the finished video and the close. */
public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, nothing appears on screen and the activity is ignored; without a listener
     * this call does nothing.
     */
    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        TTAdSdk.post(shown::onAdShow, 0);
        TTAdSdk.post(() -> {
            shown.onVideoComplete();
            shown.onAdClose();
        }, 0);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
