/*
 * Video playback listener for a native unified ad. Every callback only logs under the fixed tag
 * "gdt_media_view", not under an activity's tag. No state changes and no events are reported. The
 * ad data is read only in onVideoReady, to log its duration.
 */
package app.wifi;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import common.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class ConnNativeMediaListener implements NativeADMediaListener {
    public final NativeUnifiedADData data;

    public ConnNativeMediaListener(NativeUnifiedADData data) {
        this.data = data;
    }

    @Override
    public void onVideoClicked() {
        Logger.log("gdt_media_view", "onVideoClicked: ");
    }

    @Override
    public void onVideoCompleted() {
        Logger.log("gdt_media_view", "onVideoCompleted: ");
    }

    @Override
    public void onVideoError(@NotNull AdError error) {
        // The error is logged through its string form.
        Logger.log("gdt_media_view", "onVideoError: " + error);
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
    public void onVideoPause() {
        Logger.log("gdt_media_view", "onVideoPause: ");
    }

    @Override
    public void onVideoStart() {
        Logger.log("gdt_media_view", "onVideoStart: ");
    }

    @Override
    public void onVideoReady() {
        // The duration comes from the ad data here, while onVideoLoaded logs the value passed in
        // by its caller.
        Logger.log("gdt_media_view", "onVideoReady: duration:" + data.getVideoDuration());
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // videoDuration is logged exactly as received.
        Logger.log("gdt_media_view", "onVideoLoaded: " + videoDuration);
    }

    @Override
    public void onVideoStop() {
        Logger.log("gdt_media_view", "onVideoStop: ");
    }

    @Override
    public void onVideoResume() {
        Logger.log("gdt_media_view", "onVideoResume: ");
    }
}
