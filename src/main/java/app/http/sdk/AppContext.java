/*
 * Keeps the one running diagnosis in a lazily created singleton and starts it. start records the
 * config, listener and start time, clears ResultDispatcher's pending state, then gives each
 * request its own thread.
 */
package app.http.sdk;

import java.util.Locale;

import app.http.model.RequestConfig;
import app.http.model.RequestItem;
import app.http.model.ResultDispatcher;
import app.http.model.ResultListener;

/** The network diagnosis in progress: its requests, where results go and when it started. */
public final class AppContext {
    public RequestConfig config;
    public ResultListener listener;
    public long startTime;
    /** Whether the device is set to China, for results that differ there. */
    public boolean china = Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());

    public static final class AppHolder {
        /**
         * The holder class is loaded on first use, so the instance is created lazily and only
         * once.
         */
        public static final AppContext instance = new AppContext();
    }

    /**
     * Runs every request of the config on its own thread. Each result reaches the listener on the
     * main thread, and all of them together in onComplete.
     */
    public static void start(RequestConfig config, ResultListener listener) {
        AppContext context = AppHolder.instance;
        context.config = config;
        context.listener = listener;
        context.startTime = System.currentTimeMillis();
        // Cleared before any thread starts, so leftovers from an earlier run cannot mix in and no
        // fresh result is wiped.
        ResultDispatcher.pendingJson = null;
        ResultDispatcher.pendingCount = 0;
        for (RequestItem item : config.items) {
            new Thread(item::run, "diagnosis-" + item.getName()).start();
        }
    }
}
