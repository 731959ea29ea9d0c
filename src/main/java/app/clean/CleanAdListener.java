package app.clean;

import app.settings.AppSettings;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.misaren.wifi.ui.clean.CleanFragment;

import common.log.Logger;
import common.text.StringUtils;
import common.util.CoroutineUtils;

import k.b.n0;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the check listener, this one only stores the ad and sets flags. Showing it is left to the
 * fragment, and the result appears after close.
 */
public final class CleanAdListener implements TTAdNative.FullScreenVideoAdListener {
    public final CleanFragment fragment;

    public CleanAdListener(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, @NotNull String message) {
        // A load error sets no flag, so adLoaded and adClosed keep their earlier values.
        Logger.log(this.fragment.logTag, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(@NotNull TTFullScreenVideoAd ad) {
        Logger.log(this.fragment.logTag, "FullVideoAd loaded");
        StringUtils.sendEvent(16, 1, CoroutineUtils.scopeOf(n0.b_3), true);
        // Stored on the fragment so it can show the ad later.
        this.fragment.fullScreenAd = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.log(CleanAdListener.this.fragment.logTag, "FullVideoAd show");
                StringUtils.sendEvent(16, 2, CoroutineUtils.scopeOf(n0.b_3), true);
                // Each show adds one to the stored show count, for example 3 becomes 4.
                int count = AppSettings.instance.getAdShowCount() + 1;
                AppSettings.instance.setAdShowCount(count);
            }
            @Override
            public void onAdVideoBarClick() {
                Logger.log(CleanAdListener.this.fragment.logTag, "FullVideoAd bar click");
            }
            @Override
            public void onAdClose() {
                Logger.log(CleanAdListener.this.fragment.logTag, "FullVideoAd close");
                // The flag is set before showResult so that call already sees the ad as closed.
                CleanAdListener.this.fragment.adClosed = true;
                CleanAdListener.this.fragment.showResult();
            }
            @Override
            public void onVideoComplete() {
                Logger.log(CleanAdListener.this.fragment.logTag, "FullVideoAd complete");
            }
            @Override
            public void onSkippedVideo() {
                Logger.log(CleanAdListener.this.fragment.logTag, "FullVideoAd skipped");
            }
        });
        // Set last, after the interaction listener is attached, so a show never misses its
        // callbacks.
        this.fragment.adLoaded = true;
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.log(this.fragment.logTag, "FullVideoAd video cached");
    }
}
