// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (minified e.n.b.e.c).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    /** The confirm button was tapped. */
    void onConfirm();
}
