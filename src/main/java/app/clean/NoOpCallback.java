package app.clean;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Confirm listener for XPopup dialogs whose confirm does nothing; a single shared INSTANCE is
 * built in the static initializer.
 */
public final class NoOpCallback implements OnConfirmListener {
    public final static NoOpCallback INSTANCE;

    @Override
    public final void onConfirm() {
    }

    static {
        INSTANCE = new NoOpCallback();
    }
}
