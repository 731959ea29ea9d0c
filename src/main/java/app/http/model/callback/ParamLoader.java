/*
 * Static helpers for diagnosis values, which report through a ResultCallback on the caller's
 * thread.
 */
package app.http.model.callback;

import java.net.InetAddress;

import app.http.sdk.util.ResultCallback;

/** Loads one value of a diagnosis result. */
public final class ParamLoader {
    private ParamLoader() {
    }

    public interface ParamSetter {
        void setParam(String value);
    }

    /** Looks the host name up (blocking): its first address, or the failure. */
    public static void lookupAddress(String host, ResultCallback callback) {
        // Any exception, an unknown host included, goes to onFailure; a literal address needs no
        // lookup.
        try {
            callback.onSuccess(InetAddress.getByName(host).getHostAddress());
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
