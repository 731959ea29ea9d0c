package app.clean;

import common.popup.ClickListener;

/**
 * Stateless click listener that ignores the click. Share INSTANCE rather than creating new
 * objects.
 */
public final class NoOpCallback implements ClickListener {
    public final static NoOpCallback INSTANCE;

    @Override
    public final void onClick() {
    }

    static {
        INSTANCE = new NoOpCallback();
    }
}
