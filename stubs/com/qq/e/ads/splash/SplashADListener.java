// Stand-in for the GDT ad SDK interface com.qq.e.ads.splash.SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    /** The splash is in its container. */
    void onADPresent();

    void onADClicked();

    /** Time left before the splash ends by itself. */
    void onADTick(long millisUntilFinished);

    /** The splash has ended. */
    void onADDismissed();

    void onNoAD(AdError error);
}
