// Stand-in for XPopup's com.lxj.xpopup.interfaces.SimpleCallback: a popup's lifecycle callback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** Whether a back press dismisses popupView; by default as its PopupInfo says. */
    public boolean onBackPressed(BasePopupView popupView) {
        // XPopup's SimpleCallback returns false here, meaning not handled, and the library then
        // applies dismissOnBackPressed itself.
        return popupView.popupInfo.dismissOnBackPressed;
    }
}
