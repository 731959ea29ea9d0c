// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo: how a popup shows and closes.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** Dims the screen behind the popup. */
    public boolean hasShadowBg = true;
    /** The view an attach popup sits at. */
    public View atView;
    /** How the content comes in; null: it just appears. */
    public PopupAnimation popupAnimation;
    /** Decides about back presses (see SimpleCallback.onBackPressed). */
    public SimpleCallback popupCallback;
    public PopupPosition popupPosition;
    /** Flags the app sets; the stand-in does not read them. */
    public boolean f, j, k, l;
}
