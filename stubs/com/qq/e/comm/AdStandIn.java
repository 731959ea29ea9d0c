// Shared switch and placeholder of the GDT ad SDK (com.qq.e) stand-ins; the SDK has no class of this name.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Every GDT load answers on the main thread with one placeholder ad, or with "no ad" while
 * {@link #noFill} is set, so the app's fallback to TT runs.
 */
public final class AdStandIn {
    /** Set by a test to make every GDT load answer "no ad". */
    public static boolean noFill;

    /** Error code of a load that finds no ad. */
    public static final int NO_FILL = 5004;

    /** How long a placeholder splash stays before it ends by itself. */
    public static final long SPLASH_MILLIS = 1000;

    private AdStandIn() {
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** The plain ad content: a solid block labelled "AD". */
    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3F51B5);
        return view;
    }
}
