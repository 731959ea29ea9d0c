// Stand-in for XPopup's com.lxj.xpopup.enums.PopupPosition: where an attach popup sits.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /** Above its anchor view (without a position it goes below). */
    Top
}
