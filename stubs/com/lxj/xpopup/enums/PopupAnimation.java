// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation: how a popup comes in.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** The content slides up from the bottom while it fades in. */
    TranslateAlphaFromBottom
}
