// Stand-in for the GDT ad SDK class com.qq.e.ads.splash.SplashAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.AdStandIn;
import com.qq.e.comm.util.AdError;

/**
 * A placeholder splash: it fills the container with the solid "AD" block and ends by itself after
 * a second. The skip view stays the app's own (the stand-in sets no listener on it), and the
 * placeholder answers at once, so the fetch delay is never reached.
 */
public final class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                listener.onNoAD(new AdError(AdStandIn.NO_FILL, "no fill"));
                return;
            }
            View view = AdStandIn.placeholder(container.getContext());
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
            // Ticks only once, with the full time, whereas the GDT SDK keeps ticking as the
            // countdown runs.
            listener.onADTick(AdStandIn.SPLASH_MILLIS);
            AdStandIn.post(listener::onADDismissed, AdStandIn.SPLASH_MILLIS);
        }, 0);
    }
}
