/*
 * Base of the diagnosis requests: subclasses supply request, and run wraps it so every item,
 * failing or not, hands its result to ResultDispatcher.
 */
package app.http.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One named request of the network diagnosis; its result goes into the combined JSON by name. */
public abstract class RequestItem {
    private final String name;

    protected RequestItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the request (blocking) and gives its result. */
    protected abstract JSONObject request() throws Exception;

    /** Runs the request and dispatches its result; a failure is reported and dispatched as {"error": message}. */
    public void run() {
        JSONObject result;
        try {
            result = request();
        } catch (Exception e) {
            ResultDispatcher.logError(name + ": " + e);
            result = new JSONObject();
            try {
                // A null message becomes the text "null"; put has no cause to fail on a String
                // value under a fixed key.
                result.put("error", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        ResultDispatcher.dispatch(this, result);
    }
}
