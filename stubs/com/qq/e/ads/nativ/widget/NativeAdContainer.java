// Stand-in for the GDT ad SDK view com.qq.e.ads.nativ.widget.NativeAdContainer.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the app's views of one native ad; declared in the app's layouts. */
public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
