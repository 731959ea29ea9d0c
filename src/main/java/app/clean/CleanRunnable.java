/*
 * Wraps the clean fragment's startClean in a Runnable, which runs on whatever thread executes it.
 */
package app.clean;

import com.misaren.wifi.ui.clean.CleanFragment;

public final class CleanRunnable implements Runnable {
    public final CleanFragment fragment;

    public CleanRunnable(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startClean();
    }
}
