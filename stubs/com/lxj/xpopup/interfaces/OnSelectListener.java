// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    /** The row at position, showing text, was tapped. */
    void onSelect(int position, String text);
}
