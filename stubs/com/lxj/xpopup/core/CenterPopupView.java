// Stand-in for XPopup's com.lxj.xpopup.core.CenterPopupView: a popup whose content sits in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    /** Centred, four fifths of the screen wide. */
    @Override
    protected LayoutParams contentParams() {
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        return new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
