// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTAdSdk (the SDK is not served here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Entry point of the TT stand-in. Every load answers on the main thread with one placeholder ad,
 * or with an error while {@link #noFill} is set, so the app's fallback to GDT runs.
 */
public final class TTAdSdk {
    /** Set by a test to make every TT load answer "no fill". */
    public static boolean noFill;

    /** Error code of a load that finds no ad. */
    static final int NO_FILL = 20001;

    /** How long a placeholder splash stays before it ends by itself. */
    static final long SPLASH_MILLIS = 1000;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** The stand-in needs no set-up: it has no account, network or cache. */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** The plain ad every TT load answers with: a solid block labelled "AD". */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF607D8B);
        return view;
    }
}
