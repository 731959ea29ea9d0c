// Stand-in for XPopup's com.lxj.xpopup.core.AttachPopupView: a popup sitting above or below its anchor (PopupInfo.atView).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams contentParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Lines the content up with the anchor's left edge (kept on screen), above it for Top, else below. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null || getChildCount() == 0) return;
        View content = getChildAt(0);
        int[] at = new int[2];
        int[] self = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(self);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = Math.max(0, Math.min(at[0] - self[0], getWidth() - width));
        int y = popupInfo.popupPosition == PopupPosition.Top
                ? at[1] - self[1] - height
                : at[1] - self[1] + anchor.getHeight();
        content.layout(x, y, x + width, y + height);
    }
}
