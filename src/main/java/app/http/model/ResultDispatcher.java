/*
 * Delivers each request's result or error to the shared app listener on the main thread, and
 * gathers results into one JSON object until the configured expected count is reached. dispatch
 * posts to mainHandler when called off the main thread, and always calls onResult before
 * recordResult. pendingJson and pendingCount are static state shared by every caller. On
 * completion they are reported through onComplete and then cleared.
 */
package app.http.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.http.sdk.AppContext;
import app.http.sdk.util.TimeFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultDispatcher {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JSONObject pendingJson;
    /**
     * Counts calls, not distinct names, so two results with the same name count twice while the
     * JSON keeps only the later one.
     */
    public static int pendingCount;

    public static void recordResult(RequestItem requestItem, JSONObject result) {
        AppContext appContext = AppContext.AppHolder.instance;
        if (pendingJson == null) {
            pendingJson = new JSONObject();
        }
        ++pendingCount;
        try {
            pendingJson.put(requestItem.getName(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Once every expected result has arrived, report the collected results and reset.
        int count = pendingCount;
        RequestConfig requestConfig = appContext.config;
        // With no config the target is 0, and since count is at least 1 here, the batch never
        // completes. With expectedCount 3, the third call triggers onComplete.
        int expectedCount = requestConfig == null ? 0 : requestConfig.expectedCount;
        if (count == expectedCount) {
            try {
                pendingJson.put("totalTime", TimeFormat.format(appContext.startTime) + "ms");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            appContext.listener.onComplete(pendingJson);
            // Clearing the reference makes the next batch start with a new object, so the one
            // handed to the listener is not changed later.
            pendingJson = null;
            pendingCount = 0;
        }

    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void logError(String error) {
        Log.e("http_model", error);
        // onError runs on the main thread in both branches.
        if (isMainThread()) {
            AppContext.AppHolder.instance.listener.onError(error);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppContext.AppHolder.instance.listener.onError(error);
                }
            });
        }

    }

    public static void dispatch(RequestItem requestItem, JSONObject result) {
        if (isMainThread()) {
            AppContext.AppHolder.instance.listener.onResult(requestItem, result);
            recordResult(requestItem, result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppContext.AppHolder.instance.listener.onResult(requestItem, result);
                    recordResult(requestItem, result);
                }
            });
        }

    }
}
