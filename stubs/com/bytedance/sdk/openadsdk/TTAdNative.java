// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTAdNative and its load listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads placeholder ads; each load answers later on the main thread through its listener. */
public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The slot is never read here. Every video load gets the same placeholder, whereas the SDK
     * chooses its ad by the slot's code id.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        }, 0);
    }

    /** Answers with as many express ads as the slot asks for, each sized to its accepted size. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            if (slot == null) {
                listener.onError(40000, "AdSlot is null");
                return;
            }
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressViewWidth, slot.expressViewHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        }, 0);
    }

    /** The placeholder answers at once, so the timeout is never reached. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            TTSplashAd ad = new TTSplashAd(context);
            listener.onSplashAdLoad(ad);
            ad.start();
        }, 0);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * The SDK's splash listener also declares onTimeout; this interface lacks it, so an
     * implementation cannot override it here.
     */
    public interface SplashAdListener {
        void onError(int code, String message);

        /** The listener places {@link TTSplashAd#getSplashView()} in its container. */
        void onSplashAdLoad(TTSplashAd ad);
    }
}
