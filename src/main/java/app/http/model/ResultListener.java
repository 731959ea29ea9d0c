/*
 * Callbacks that receive single results, errors and the finished batch.
 */
package app.http.model;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(RequestItem requestItem, JSONObject result);

    void onError(String error);

    void onComplete(JSONObject result);
}
