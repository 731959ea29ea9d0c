// Stand-in for XPopup's com.lxj.xpopup.XPopup: the builder of popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builder collects back-press and touch-outside dismissal into one PopupInfo, which asConfirm
 * hands to a ConfirmPopupView built with plain views (layout id 0) and returns without showing it;
 * confirm popups from the same builder share that PopupInfo object.
 */
public class XPopup {
    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            popupInfo.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            popupInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        /** A confirm popup (not shown yet); cancelListener may be null. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, 0);
            popupView.title = title;
            popupView.content = content;
            popupView.cancelText = cancelText;
            popupView.confirmText = confirmText;
            popupView.confirmListener = confirmListener;
            popupView.cancelListener = cancelListener;
            popupView.isHideCancel = isHideCancel;
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
