/*
 * Handles the result of a full-screen video ad request made for the check fragment. If the load
 * fails, it logs the message and calls the fragment's onAdFinished, so the check goes on without
 * an ad. If the load succeeds, it reports event (42, 1) and attaches an interaction listener. That
 * listener reports (42, 2) on show and calls onAdFinished on close. The ad is then shown on the
 * fragment's activity, but only while the fragment is still added.
 */
package app.check;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdEvent;
import app.report.AdReporter;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.misaren.wifi.ui.check.SaftCheckFragment;

import common.log.Logger;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public final class CheckAdListener implements TTAdNative.FullScreenVideoAdListener {
    public final SaftCheckFragment fragment;

    public CheckAdListener(SaftCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, @NotNull String message) {
        // Only the message is logged; the error code is dropped.
        Logger.log(this.fragment.logTag, message);
        // Failing to load takes the same exit as closing a shown ad, so the fragment does not wait
        // on an ad that will never appear.
        this.fragment.onAdFinished();
    }

    @Override
    public void onFullScreenVideoAdLoad(@NotNull TTFullScreenVideoAd ad) {
        Logger.log(this.fragment.logTag, "FullVideoAd loaded");
        // This is reported as soon as the ad loads, before any check on the fragment, so a load is
        // counted even when the ad is never shown.
        AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(42, 1));
        // The listener is set before the show call below, so this showing's show and close events
        // go to these handlers.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.log(CheckAdListener.this.fragment.logTag, "FullVideoAd show");
                AdReporter.report(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), true, new AdEvent(42, 2));
            }
            @Override
            public void onAdVideoBarClick() {
                Logger.log(CheckAdListener.this.fragment.logTag, "FullVideoAd bar click");
            }
            @Override
            public void onAdClose() {
                Logger.log(CheckAdListener.this.fragment.logTag, "FullVideoAd close");
                // After a successful load, closing the ad is the only path here that reaches
                // onAdFinished.
                CheckAdListener.this.fragment.onAdFinished();
            }
            @Override
            public void onVideoComplete() {
                Logger.log(CheckAdListener.this.fragment.logTag, "FullVideoAd complete");
            }
            @Override
            public void onSkippedVideo() {
                Logger.log(CheckAdListener.this.fragment.logTag, "FullVideoAd skipped");
            }
        });
        // requireActivity throws IllegalStateException if the fragment has detached by the time
        // the ad loads.
        // A fragment that has gone shows no ad.
        if (!this.fragment.isAdded()) return;
        FragmentActivity activity = this.fragment.requireActivity();
        // If the fragment is not added, control returns above, and neither the show call nor
        // onAdFinished runs for this load.
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.log(this.fragment.logTag, "FullVideoAd video cached");
    }
}
