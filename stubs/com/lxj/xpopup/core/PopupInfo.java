// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (minified e.n.b.c.c): how a popup shows and closes.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean a = true;
    public boolean b = true;
    /** Dims the screen behind the popup. */
    public boolean c = true;
    /** The view an attach popup sits at. */
    public View d;
    /** How the content comes in; null: it just appears. */
    public PopupAnimation e;
    /** Decides about back presses (see SimpleCallback.onBackPressed). */
    public SimpleCallback g;
    public PopupPosition i;
    /** Flags the app sets by their minified names only; their meaning is unknown and the stand-in does not read them. */
    public boolean f, j, k, l;
}
