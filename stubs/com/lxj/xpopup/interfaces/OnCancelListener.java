// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    /** The cancel button was tapped. */
    void onCancel();
}
