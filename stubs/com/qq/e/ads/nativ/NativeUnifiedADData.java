// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.NativeUnifiedADData.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.AdStandIn;

import java.util.Collections;
import java.util.List;

/**
 * One placeholder native ad: a text ad without images (never AdPatternType.NATIVE_VIDEO). Binding
 * it puts the solid "AD" block in the app's container and reports the exposure; a click on any of
 * the given views reports a click.
 */
public final class NativeUnifiedADData {
    /** Pattern type of an image-and-text ad. */
    private static final int PATTERN_IMAGE_TEXT = 1;

    private NativeADEventListener listener;
    private View content;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return "Placeholder ad";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    /** The placeholder has no image. */
    public String getImgUrl() {
        return null;
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE_TEXT;
    }

    /** The placeholder has no video. */
    public int getVideoDuration() {
        return 0;
    }

    /**
     * @param params where the block sits in the container; null puts it at the bottom end.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        content = AdStandIn.placeholder(context);
        container.addView(content, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        AdStandIn.post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        }, 0);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** The placeholder is never a video, so nothing plays here. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    /** Nothing plays, so there is nothing to resume. */
    public void resume() {
    }

    /** Takes the block out of the container and stops reporting. */
    public void destroy() {
        if (content != null && content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        content = null;
        listener = null;
    }
}
