// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTSplashAd (+ its interaction listener).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A placeholder splash: its view is the solid block; once loaded it reports itself shown and ends
 * by itself after a second with onAdTimeOver.
 */
public final class TTSplashAd {
    private static final int INTERACTION_NONE = 0;

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholder(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_NONE);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Called after the load listener has had the ad. */
    void start() {
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onAdShow(view, INTERACTION_NONE);
            }
        }, 0);
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, TTAdSdk.SPLASH_MILLIS);
    }

    /**
     * The SDK's listener also declares onAdSkip; this placeholder shows no skip button, and this
     * interface lacks that method.
     */
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /** The splash has run its time and is over. */
        void onAdTimeOver();
    }
}
