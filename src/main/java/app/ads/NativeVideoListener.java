/*
 * Logs each playback event of one native video ad under a single media-view log tag, and neither
 * reports anything nor changes any view. The held ad data is read only when the video is ready, to
 * log its duration, so it must be non-null by then.
 */
package app.ads;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import common.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class NativeVideoListener implements NativeADMediaListener {
    public final NativeUnifiedADData nativeAd;

    public NativeVideoListener(NativeUnifiedADData data) {
        nativeAd = data;
    }

    @Override
    public void onVideoInit() {
        Logger.log("gdt_media_view", "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        Logger.log("gdt_media_view", "onVideoLoading: ");
    }

    @Override
    public void onVideoReady() {
        // This duration comes from the ad data, while onVideoLoaded logs the value handed in by
        // the player, so the log shows both for the same video.
        Logger.log("gdt_media_view", "onVideoReady: duration:" + nativeAd.getVideoDuration());
    }

    @Override
    public void onVideoStart() {
        Logger.log("gdt_media_view", "onVideoStart: ");
    }

    @Override
    public void onVideoPause() {
        Logger.log("gdt_media_view", "onVideoPause: ");
    }

    @Override
    public void onVideoResume() {
        Logger.log("gdt_media_view", "onVideoResume: ");
    }

    @Override
    public void onVideoCompleted() {
        Logger.log("gdt_media_view", "onVideoCompleted: ");
    }

    @Override
    public void onVideoError(@NotNull AdError error) {
        // Logs the error object itself, so the text depends on AdError's string form rather than
        // on its code and message fields.
        Logger.log("gdt_media_view", "onVideoError: " + error);
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        Logger.log("gdt_media_view", "onVideoLoaded: " + videoDuration);
    }

    @Override
    public void onVideoClicked() {
        Logger.log("gdt_media_view", "onVideoClicked: ");
    }

    @Override
    public void onVideoStop() {
        Logger.log("gdt_media_view", "onVideoStop: ");
    }
}
