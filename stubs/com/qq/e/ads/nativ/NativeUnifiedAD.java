// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.NativeUnifiedAD.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.AdStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Loads placeholder native ads; each load answers later on the main thread. */
public final class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                listener.onNoAD(new AdError(AdStandIn.NO_FILL, "no fill"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        }, 0);
    }

    // The stand-in serves no video ads, so the video settings below are not kept.

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }
}
